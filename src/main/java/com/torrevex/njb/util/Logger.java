/*
 * Writes info-level log lines only when BuildConfig.DEBUG is true.
 */
package com.torrevex.njb.util;

import android.util.Log;

import com.torrevex.njb.BuildConfig;

/**
 * 日志，只在调试版本输出
 */
public class Logger {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
