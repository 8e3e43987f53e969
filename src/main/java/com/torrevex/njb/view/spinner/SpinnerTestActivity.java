/*
 * Shows a CustomerSpinner as the whole screen, backed by a static list of 14 entries, seven
 * strings added twice.
 */
package com.torrevex.njb.view.spinner;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;

public class SpinnerTestActivity extends Activity {
	
	private CustomerSpinner spinner;
	public static ArrayList<String> list=new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		spinner = new CustomerSpinner(this, null);
		setContentView(spinner);
		spinner.setList(list);
	}

	public void init(){
		list.add("路飞");
		list.add("索隆");
		list.add("山治");
		list.add("乔巴");
		list.add("罗宾");
		list.add("娜美");
		list.add("乌索普");	
		list.add("路飞");
		list.add("索隆");
		list.add("山治");
		list.add("乔巴");
		list.add("罗宾");
		list.add("娜美");
		list.add("乌索普");
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The static list outlives the activity, so clearing it on back keeps the next
			// onCreate from appending another 14 entries.
			list.clear();
		}
		return super.onKeyDown(keyCode, event);
	}
}
