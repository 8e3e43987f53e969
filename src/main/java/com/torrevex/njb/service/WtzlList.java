/*
 * Builds the WtzlList call for one page of questions. The setters fill five fields that
 * setRequestParameters copies into the service's parameters; parseResult only prints the reply.
 */
package com.torrevex.njb.service;

/**
 * 问题总览
 * @param Search 标题关键字
 * @param Teamid 团队ID，为空时不限
 * @param PageSize 每页显示大小
 * @param PageIndex 当前页数
 * @param State 问题状态
 */
public class WtzlList extends AncRequest {
	private String search;
	private String teamid;
	private String pageSize;
	private String pageIndex;
	private String state;

	public void setSearch(String search) {
		this.search = search;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String getMethodName() {
		return "WtzlList";
	}

	@Override
	public void setRequestParameters() {
		// Every value goes as a string, page numbers included, each read from its field at this
		// point; one left unset is passed as null.
		addRequestParameter("Search", search);
		addRequestParameter("Teamid", teamid);
		addRequestParameter("PageSize", pageSize);
		addRequestParameter("PageIndex", pageIndex);
		addRequestParameter("State", state);
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}
}
