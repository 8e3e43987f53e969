/*
 * Shows a title-less centered dialog with a four-option radio group and a submit button. Each
 * constructor calls show(), which runs onCreate, so the views exist and the first option is
 * checked when the constructor returns. Callers then attach the submit listener with
 * setNegativeButton and read the choice with getselect.
 */
package com.torrevex.njb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrevex.njb.R;

public class DSHProblemDialog_Alert extends Dialog {
	public RadioGroup group;
	public RadioButton button1, button2, button3, button4;
	public Button submit;
	public Context context;

	public DSHProblemDialog_Alert(Context context, int theme) {
		super(context, theme);
		this.context = context;
		show();
	}

	public DSHProblemDialog_Alert(Context context) {
		super(context);
		this.context = context;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dshproblem_alert);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.x = -2;
		lp.y = -2;
		lp.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(lp);

		group = (RadioGroup) findViewById(R.id.group);
		button1 = (RadioButton) findViewById(R.id.rb1);
		button2 = (RadioButton) findViewById(R.id.rb2);
		button3 = (RadioButton) findViewById(R.id.rb3);
		button4 = (RadioButton) findViewById(R.id.rb4);

		// Left padding is the check drawable's intrinsic width plus 5 pixels, so a 30-pixel-wide
		// drawable gives 35 for all four buttons.
		int rspace = context.getResources()
				.getDrawable(R.drawable.checkbox_backgroup1)
				.getIntrinsicWidth()
				+ 5;

		button1.setPadding(rspace, 0, 0, 0);
		button2.setPadding(rspace, 0, 0, 0);
		button3.setPadding(rspace, 0, 0, 0);
		button4.setPadding(rspace, 0, 0, 0);
		// Preselects the group's first child, so a checked id exists before any tap; the group
		// needs at least one child with an id.
		group.check(group.getChildAt(0).getId());
	}

	public final DSHProblemDialog_Alert setNegativeButton(
			android.view.View.OnClickListener listener) {
		Button button = (Button) findViewById(R.id.submit);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
		return this;
	}

	/**
	 * Returns the checked button's view id, not its position, so compare it with the rb ids.
	 */
	public int getselect() {
		return group.getCheckedRadioButtonId();
	}
}
