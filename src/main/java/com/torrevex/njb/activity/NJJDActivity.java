/*
 * Shows the nj_zs_cy_detail layout under a fixed title about rice planting technique research, and
 * loads no data.
 */
package com.torrevex.njb.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.torrevex.njb.R;

public class NJJDActivity extends BaseActivity {
	private LayoutInflater mInflater;

	private int currentIndicatorLeft = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.nj_zs_cy_detail);
		setTitle(View.GONE, "水稻种植技术研究");

	}
}
