/*
 * Requests one page of a knowledge list for a team, with an optional search string. The four
 * fields are copied into the request when execute calls setRequestParameters, and the reply is
 * printed.
 */
package com.torrevex.njb.service;

public class FindcyzxKnowledgeList extends AncRequest {

	@Override
	public String getMethodName() {
		return "FindcyzxKnowledgeList";
	}


	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
		
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("Search", Search);
		addRequestParameter("Teamid", teamid);
		// Page size and index pass through as the strings given, for example "10" and "1" for the
		// first ten items. Nothing here checks that they are numeric.
		addRequestParameter("PageSize", pageSize);
		addRequestParameter("PageIndex", pageIndex);
	}
	
	
	private String Search;
	private String teamid;
	private String pageSize;
	private String pageIndex;
	
	public String getSearch() {
		return Search;
	}

	public void setSearch(String search) {
		Search = search;
	}

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public static void main(String[] args) {
		FindcyzxKnowledgeList findcyzxKnowledgeList = new FindcyzxKnowledgeList();
		findcyzxKnowledgeList.setTeamid("3");
		findcyzxKnowledgeList.setPageSize("10");
		findcyzxKnowledgeList.setPageIndex("1");
		// An empty Search is sent as "" rather than null.
		findcyzxKnowledgeList.setSearch("");
	}

}
