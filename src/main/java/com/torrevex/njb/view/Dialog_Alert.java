/*
 * Shows a title-less centered alert whose title, message and two buttons are filled in afterwards
 * by chainable setters, each returning this. Both constructors call show(), which triggers
 * onCreate and inflates the layout, so the setters' findViewById lookups succeed right after
 * construction.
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
import android.widget.TextView;

import com.torrevex.njb.R;

public class Dialog_Alert extends Dialog {

	public Dialog_Alert(Context context, int theme) {
		super(context, theme);
		show();
	}

	public Dialog_Alert(Context context) {
		super(context);
		show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.dialog_alert);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(lp);
	}

	public final Dialog_Alert setTitleText(String text) {
		TextView textView = (TextView) findViewById(R.id.alert_title);
		textView.setText(text);
		return this;
	}

	public final Dialog_Alert setMessageText(CharSequence text) {
		// A null message becomes an empty string, so the text view is never handed null.
		if(text==null)
			text="";
		TextView textView = (TextView) findViewById(R.id.alert_message);
		textView.setText(text);
		return this;
	}

	/**
	 * Buttons stay as the layout declares until a setter makes them visible; this one wires the
	 * view with id confirm.
	 */
	public final Dialog_Alert setNegativeButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		Button button = (Button) findViewById(R.id.confirm);
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(listener);
		return this;
	}

	/**
	 * Wires the view with id cancel, making it visible with the given text and listener.
	 */
	public final Dialog_Alert setPositiveButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		Button button = (Button) findViewById(R.id.cancel);
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(listener);
		return this;
	}
}
