/*
 * Builds the TransAnswer call. The four setters fill fields that setRequestParameters copies into
 * QuestionID, TeamID, MemberUserID and isSMS, so they must be set first; any left unset goes as
 * null. parseResult only prints the reply.
 */
package com.torrevex.njb.service;

/**
 * 问题转移
 * @param QuestionID：问题ID
 * @param TeamID：团队ID
 * @param MemberUserID：专家ID
 * @param isSMS：值：0,1
 */
public class TransAnswer extends AncRequest {
	private String questionID;
	private String teamID;
	private String memberUserID;
	private String sms;

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public void setTeamID(String teamID) {
		this.teamID = teamID;
	}

	public void setMemberUserID(String memberUserID) {
		this.memberUserID = memberUserID;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	@Override
	public String getMethodName() {
		return "TransAnswer";
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("QuestionID", questionID);
		addRequestParameter("TeamID", teamID);
		addRequestParameter("MemberUserID", memberUserID);
		// The field is named sms, but the service's parameter is isSMS.
		addRequestParameter("isSMS", sms);
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}
}
