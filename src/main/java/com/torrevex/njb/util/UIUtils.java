/*
 * Reformats service time strings for display. Each call builds its own pair of SimpleDateFormat
 * objects, since that class is not thread-safe.
 */
package com.torrevex.njb.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间显示格式。The service sends times as yyyy-MM-dd HH:mm:ss; text that does not parse is
 * shown as it came.
 */
public class UIUtils {

	private static String format(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA)
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/** 2024-03-05 */
	public static String GetDateYMD(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/** 2024-03-05 08:30 */
	public static String GetDateYMD1(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** 2024年03月05日 */
	public static String GetDateYMD2(String time) {
		return format(time, "yyyy年MM月dd日");
	}
}
