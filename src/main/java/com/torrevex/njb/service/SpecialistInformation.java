/*
 * Builds the SpecialistInformation call with its one SpecialistID parameter, read from the field
 * when setRequestParameters runs; parseResult only prints the reply.
 */
package com.torrevex.njb.service;

/**
 * 专家名片
 * @param SpecialistID：专家ID
 */
public class SpecialistInformation extends AncRequest {
	private String specialistID;

	public void setSpecialistID(String specialistID) {
		this.specialistID = specialistID;
	}

	@Override
	public String getMethodName() {
		return "SpecialistInformation";
	}

	@Override
	public void setRequestParameters() {
		addRequestParameter("SpecialistID", specialistID);
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}
}
