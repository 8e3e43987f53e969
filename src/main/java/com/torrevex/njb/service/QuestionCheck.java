/*
 * Builds the QuestionCheck call. Both setters must run before setRequestParameters, which reads
 * the fields at that moment and passes an unset one as null; parseResult only prints the reply to
 * standard output.
 */
package com.torrevex.njb.service;

/**
 * 问题审核
 * @param QuestionID：问题ID
 * @param QuestionAction：操作指令
 */
public class QuestionCheck extends AncRequest {
	private String questionID;
	private String questionAction;

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public void setQuestionAction(String questionAction) {
		this.questionAction = questionAction;
	}

	@Override
	public String getMethodName() {
		return "QuestionCheck";
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("QuestionID", questionID);
		addRequestParameter("QuestionAction", questionAction);
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}
}
