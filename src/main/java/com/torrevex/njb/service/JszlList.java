/*
 * Requests one page of a list for a team with an optional search. It sends the same four keys as
 * FindcyzxKnowledgeList under its own method name.
 */
package com.torrevex.njb.service;

public class JszlList extends AncRequest {



	@Override
	public String getMethodName() {
		return "JszlList";
	}

	/**
	 * Empty, so a reply that reaches here, with either code, is discarded unless a subclass
	 * overrides this method.
	 */
	@Override
	public void parseResult(int responseCode, String result) {
	
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("Search", Search);
		addRequestParameter("Teamid", teamid);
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
		JszlList jszlList = new JszlList();
		jszlList.setTeamid("3");
		jszlList.setPageSize("10");
		// Search is never set here, so it would be passed as null.
		jszlList.setPageIndex("1");
	}

}
