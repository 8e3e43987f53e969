/*
 * Requests the audit list of answers for one question, sending only QuestionID besides Verify. Set
 * the id before execute, because setRequestParameters reads it then. parseResult just prints the
 * reply.
 */
package com.torrevex.njb.service;

public class AnswerAuditList extends AncRequest  {

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	private String questionID;

	public static void main(String[] args) {
		AnswerAuditList list = new AnswerAuditList();
		list.setQuestionID("45f7659538ce4c9e8219ae5d52560018");
	}

	@Override
	public String getMethodName() {
		return "AnswerAuditList";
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
