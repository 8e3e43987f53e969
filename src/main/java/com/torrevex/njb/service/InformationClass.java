/*
 * Requests the information classes. setRequestParameters adds nothing, so only the base Verify
 * parameter is sent, and the reply is printed.
 */
package com.torrevex.njb.service;

public class InformationClass extends AncRequest {

	public static void main(String[] args) {
		InformationClass informationClass =  new InformationClass();
	}

	@Override
	public String getMethodName() {
		return "InformationClass";
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}

	@Override
	public void setRequestParameters() {
		
	}

}
