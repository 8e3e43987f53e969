/*
 * Requests the answer content for one question. The QuestionID field is sent when the base class
 * calls setRequestParameters during execute, as null if it was never set, and the reply is only
 * printed.
 */
package com.torrevex.njb.service;

public class AnswerContentList extends AncRequest {

	@Override
	public String getMethodName() {
		return "AnswerContentList";
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("QuestionID", questionID);
	}

	public static void main(String[] args) {
		AnswerContentList list = new AnswerContentList();
		list.setQuestionID("f1e3f0dedb5147eaa311b7c04fd5bc71");
	}

	private String questionID;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

}
