/*
 * Requests a list filtered by team and group, sending teamid and groupid under "Teamid" and
 * "Groupid". parseResult prints the reply.
 */
package com.torrevex.njb.service;

public class FindZjlb  extends AncRequest  {

	private String teamid;
	private String groupid;

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public static void main(String[] args) {
		FindZjlb findZjlb = new FindZjlb();
		findZjlb.setTeamid("3");
		// An empty group id is still sent as a parameter with value "", unlike the null that is
		// left when the setter is never called.
		findZjlb.setGroupid("");
	}

	@Override
	public String getMethodName() {
		return "FindZjlb";
	}


	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("Teamid", teamid);
		addRequestParameter("Groupid", groupid);
	}

}
