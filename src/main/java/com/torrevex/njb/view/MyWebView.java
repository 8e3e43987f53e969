/*
 * Plain WebView that has only the constructor layout inflation calls.
 */
package com.torrevex.njb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of an answer row, built from its layout.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
