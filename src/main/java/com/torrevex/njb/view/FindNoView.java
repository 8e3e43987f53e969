/*
 * Header view that inflates the no_find layout into itself and exposes its no_L child as nolayout,
 * whose visibility the screens switch. It has only a Context constructor, so it is built in code.
 */
package com.torrevex.njb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torrevex.njb.R;

/**
 * 列表头：暂无数据。The screens show nolayout when a reply is empty.
 */
public class FindNoView extends LinearLayout {
	public LinearLayout nolayout;

	public FindNoView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.no_find, this);
		nolayout = (LinearLayout) findViewById(R.id.no_L);
	}
}
