/*
 * Reuses the parameters and result handling of MyQuestionList and changes only the service method
 * name.
 */
package com.torrevex.njb.service;

/**
 * 向我求助：questions aimed at the expert; the same parameters and reply as 我的咨询
 * @param UserID 用户ID
 * @param PageSize 每页显示大小
 * @param CurrentPageIndex 当前页数
 */
public class XWQZList extends MyQuestionList {

	@Override
	public String getMethodName() {
		return "XWQZList";
	}
}
