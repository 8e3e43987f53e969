/*
 * Builds the TddtContent call with its one KnowledgeID parameter, read from the field when
 * setRequestParameters runs; parseResult only prints the reply.
 */
package com.torrevex.njb.service;

/**
 * 文章详情
 * @param KnowledgeID：文章ID
 */
public class TddtContent extends AncRequest {
	private String knowledgeID;

	public void setKnowledgeID(String knowledgeID) {
		this.knowledgeID = knowledgeID;
	}

	@Override
	public String getMethodName() {
		return "TddtContent";
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("KnowledgeID", knowledgeID);
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}
}
