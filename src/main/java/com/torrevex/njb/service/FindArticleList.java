/*
 * Requests the article list. Besides the base Verify, the only parameter is a fixed "a" of "0",
 * and the reply is printed.
 */
package com.torrevex.njb.service;

public class FindArticleList extends AncRequest {

	public static void main(String[] args) {
		FindArticleList list = new FindArticleList();
	}

	@Override
	public String getMethodName() {
		return "FindArticleList";
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);

	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("a", "0");
	}

}
