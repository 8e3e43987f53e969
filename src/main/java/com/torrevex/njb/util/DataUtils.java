/*
 * Maps between the Chinese labels shown on screen and the values the service uses. SH_state turns
 * a moderation button label into its action word, and njjd_state turns a question STATE code into
 * its label.
 */
package com.torrevex.njb.util;

/**
 * 审核用语
 */
public class DataUtils {

	/**
	 * The action word that the service takes for a moderation button's label. Any other label is
	 * sent unchanged.
	 */
	public static String SH_state(String label) {
		// label must not be null, since equals is called on it; the same holds for state below.
		if (label.equals("通过"))
			return "pass";
		else if (label.equals("不通过"))
			return "reject";
		else if (label.equals("删除"))
			return "delete";
		else if (label.equals("结束"))
			return "end";
		else if (label.equals("置顶"))
			return "top";
		return label;
	}

	/**
	 * 问题状态 STATE to its label. Any other value is shown unchanged.
	 */
	public static String njjd_state(String state) {
		if (state.equals("0"))
			return "待审核";
		else if (state.equals("1"))
			return "已通过";
		else if (state.equals("2"))
			return "未通过";
		else if (state.equals("3"))
			return "已结束";
		else if (state.equals("4"))
			return "已转移";
		return state;
	}
}
