/*
 * Builds the QuestionContent call with its one QuestionID parameter, read from the field when
 * setRequestParameters runs; parseResult only prints the reply.
 */
package com.torrevex.njb.service;

/**
 * 问题详情
 * @param QuestionID：问题ID
 */
public class QuestionContent extends AncRequest {
	private String questionID;

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	@Override
	public String getMethodName() {
		return "QuestionContent";
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("QuestionID", questionID);
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}
}
