/*
 * Sends an answer to a question: setRequestParameters copies the question, user, state and content
 * fields into the request, and parseResult prints the reply whatever the code. Set the fields
 * before execute, because the base class reads them inside execute; an unset field is passed as
 * null.
 */
package com.torrevex.njb.service;

/**
 * 回答问题
 * @param UserID ： 用户ID
 * @param QuestionID ：问题ID
 * @param Content ：回答内容
 * @param State ：回答状态
 */
public class AnswerAPI extends AncRequest {

	/**
	 * Only fills the fields; with no execute call and no Context, nothing is sent.
	 */
	public static void main(String[] args) {
		AnswerAPI api = new AnswerAPI();
		api.setQuestionid("45f7659538ce4c9e8219ae5d52560018");
		api.setUserid("8305836");
		api.setContent("回答2");
		api.setState("1");
	}
	@Override
	public String getMethodName() {
		return "AnswerAPI";
	}
	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}
	@Override
	public void setRequestParameters() {
		addRequestParameter("QuestionID", getQuestionid());
		addRequestParameter("UserID", getUserid());
		addRequestParameter("State",getState());
		addRequestParameter("Content", getContent());

	}
	
	private String questionid;

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}
	
	public String getQuestionid() {
		return this.questionid;
	}
	private String userid;

	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getUserid() {
		return this.userid;
	}
	private String state;

	public void setState(String state) {
		this.state = state;
	}
	
	public String getState() {
		return this.state;
	}
	
	private String content;

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}
}
