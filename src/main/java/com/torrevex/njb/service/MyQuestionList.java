/*
 * Requests one page of a user's questions. The user id, page size and current page index are
 * copied into the request during execute, and the reply is printed. All three are strings, and any
 * left unset are passed as null.
 */
package com.torrevex.njb.service;

/**
 *  我的咨询
 * @param UserID 用户ID
 * @param PageSize 每页显示大小
 * @param CurrentPageIndex 当前页数
 */
public class MyQuestionList extends AncRequest {
	/**
	 * 用户ID
	 */
	private String userID;
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}

	private String pageSize;

	/**
	 * 每页显示大小
	 */
	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	
	private String currentPageIndex;

	/**
	 * 当前页数
	 */
	public String getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(String currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	@Override
	public String getMethodName() {
		return "MyQuestionList";
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("UserID", userID);
		addRequestParameter("PageSize", pageSize);
		addRequestParameter("CurrentPageIndex", currentPageIndex);
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}
	

	/**
	 * The sample values ask for the first page of ten questions for one user. No request is sent,
	 * because execute is not called.
	 */
	public static void main(String[] args) {
		MyQuestionList answerList = new MyQuestionList();
		answerList.setUserID("8305836");
		answerList.setPageSize("10");
		answerList.setCurrentPageIndex("1");
	}

}
