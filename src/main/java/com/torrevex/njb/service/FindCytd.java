/*
 * Requests data for one area, sending the areaid field under the key "Areaid". Set it before
 * execute, because the value is read then; the reply is only printed.
 */
package com.torrevex.njb.service;

public class FindCytd extends AncRequest {

	public static void main(String[] args) {
		FindCytd list = new FindCytd();
		list.setAreaid("33080035");
	}
	
	private String areaid;
	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}


	@Override
	public String getMethodName() {
		return "FindCytd";
	}

	@Override
	public void parseResult(int responseCode, String result) {		
		System.out.println(result);
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("Areaid", areaid);
	}

}
