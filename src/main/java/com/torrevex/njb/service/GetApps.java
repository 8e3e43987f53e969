/*
 * Requests the app list. The request carries two keys, the base class's "Verify" and this class's
 * lowercase "verify", because HashMap keys differ by case. Both are set to the same fixed token.
 */
package com.torrevex.njb.service;

/**
 * 获取APP列表
 * @param Verify： 校验值
 */
public class GetApps extends AncRequest {
	private String verify = "VERIFY_TOKEN";
	
	public String getVerify() {
		return verify;
	}
	/**
	 * 校验值，总是设为固定值
	 */
	public void setVerify(String verify) {
		this.verify = "VERIFY_TOKEN";
	}
	@Override
	public String getMethodName() {
		return "GetApps";
	}
	@Override
	public void setRequestParameters() {
		addRequestParameter("verify", verify);
	}
	@Override
	public void parseResult(int responseCode, String result) {	
		System.out.println(result);
	}

	public static void main(String[] args) {
		GetApps api = new GetApps();
		api.setVerify("VERIFY_TOKEN");
	}

}
