/*
 * Base screen for the activities: onCreate locks the screen to portrait and builds a FindNoView
 * with its nolayout hidden. setUI sets the content layout with no window title bar. setTitle then
 * wires the shared title bar in that layout, and its back image finishes the activity. Subclasses
 * must call setUI before setTitle, because setTitle looks its views up in the content view.
 */
package com.torrevex.njb.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevex.njb.R;
import com.torrevex.njb.view.FindNoView;

public class BaseActivity  extends Activity
{
	public String USERID="";
	public TextView tv_title;
	public Button bt_right;
	public ImageView id_img_title_back;
	public FindNoView NoFindView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		NoFindView=new FindNoView(this);
		NoFindView.nolayout.setVisibility(View.GONE);
	}
	public void setUI(int ui)
	{
		// This must run before setContentView, because Android throws once the content has been
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(ui);
	}
	public void setTitle(int v,String title_text)
	{
		// The layout given to setUI must contain these three ids; otherwise findViewById returns
		// null and the calls below throw.
		bt_right = (Button) findViewById(R.id.id_bt_right);
		bt_right.setVisibility(v);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title_text);
		id_img_title_back = (ImageView) findViewById(R.id.id_img_title_back);
		id_img_title_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				BaseActivity.this.finish();
			}
		});
	}
}
