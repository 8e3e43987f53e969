/*
 * Requests a page of the pending-question list, sending page size, page index and team id.
 * parseResult prints the reply.
 */
package com.torrevex.njb.service;

/**
 * 待咨询问题列表
 */
public class DSHProblemList extends AncRequest {
	
	private String PageSize;
	private String CurrentPageIndex;
	/**
	 * USERID defaults to a fixed id and teamid to "1", but only teamid is put in the request.
	 * PageSize and CurrentPageIndex stay null unless set.
	 */
	private String USERID = "8305836";
	private String teamid = "1";
	
	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	public String getPageSize() {
		return PageSize;
	}

	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

	public String getCurrentPageIndex() {
		return CurrentPageIndex;
	}

	public void setCurrentPageIndex(String currentPageIndex) {
		CurrentPageIndex = currentPageIndex;
	}
	
	public static void main(String args[]){
		DSHProblemList dshPro = new DSHProblemList();
	}

	@Override
	public String getMethodName() {
		return "DSHProblemList";
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("PageSize", PageSize);        
		addRequestParameter("CurrentPageIndex", CurrentPageIndex);
		// Keys are sent as written, and here "teamid" is lowercase, unlike the "Teamid" key the
		// other requests use.
		addRequestParameter("teamid", teamid);
	}

}
