/*
 * Sends an action on one answer: setRequestParameters copies the answer id and the action into the
 * request, and parseResult prints the reply whatever the response code.
 */
package com.torrevex.njb.service;

/**
 * 咨询列表判断
 * @param AnswerID：回答ID
 * @param AnswerAction：操作指令
 */
public class AnswerCheck extends AncRequest {

	/**
	 * Fills the fields with an answer id and the action "pass" but never calls execute, so nothing
	 * is sent.
	 */
	public static void main(String[] args) {
		AnswerCheck api = new AnswerCheck();
		api.setAnswerid("890e0ddea84c4a75b69e742fbca3b97d");
		api.setAnsweraction("pass");
	}
	@Override
	public String getMethodName() {
		return "AnswerCheck";
	}
	@Override
	public void setRequestParameters() {
		addRequestParameter("AnswerID", getAnswerid());
		addRequestParameter("AnswerAction", getAnsweraction());

	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}
	
	private String answerid;

	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}
	
	public String getAnswerid() {
		return this.answerid;
	}
	private String answeraction;

	public void setAnsweraction(String answeraction) {
		this.answeraction = answeraction;
	}
	public String getAnsweraction() {
		return this.answeraction;
	}
}
