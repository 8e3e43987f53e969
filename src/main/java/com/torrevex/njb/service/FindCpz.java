/*
 * Requests data for one team, sending the teamid field under the key "Teamid". Set it before
 * execute; the reply is only printed.
 */
package com.torrevex.njb.service;

public class FindCpz extends AncRequest {

	public static void main(String[] args) {
		FindCpz list = new FindCpz();
		list.setTeamid("3");
	}
	private String teamid;

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	@Override
	public String getMethodName() {
		return "FindCpz";
	}


	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
		
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("Teamid", teamid);
	}

}
