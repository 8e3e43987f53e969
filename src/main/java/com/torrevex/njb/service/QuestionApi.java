/*
 * Submits a new question. Twelve fields are copied into the request when execute calls
 * setRequestParameters: user, category, group, kind, title, content, three 0/1 flags and an
 * optional expert id. parseResult prints the reply. Every value is a string and nothing here
 * validates it, so each flag is sent as the "0" or "1" text exactly as set. Call all the setters
 * before execute; a field left unset reaches addRequestParameter as null.
 */
package com.torrevex.njb.service;

/**
 * 提交咨询
 * @param UserID 用户ID 
 * @param CATEGORYID 分类ID
 * @param CATEGORYNAME 分类名称
 * @param GroupID 栏目ID
 * @param GroupName 栏目名称
 * @param KINDID 大分类ID
 * @param Title 标题
 * @param Content 内容
 * @param isExpert 值：0,1
 * @param isnm 值：0,1
 * @param expertID 专家ID，可以为空
 * @param isSMS 值：0,1
 */
public class QuestionApi extends AncRequest {
	/**
	 * 用户ID 
	 */
	private String userID;
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	private String categoryID;

	/**
	 * 分类ID
	 */
	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	private String categoryName;

	/**
	 * 分类名称
	 */
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	private String groupID;

	/**
	 * 栏目ID
	 */
	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	private String groupName;

	/**
	 * 栏目名称
	 */
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	private String kindID;

	/**
	 * 大分类ID
	 */
	public String getKindID() {
		return kindID;
	}

	public void setKindID(String kindID) {
		this.kindID = kindID;
	}

	private String title;

	/**
	 * 标题
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String content;

	/**
	 * 内容
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private String isExpert;

	/**
	 * 值：0,1
	 */
	public String getIsExpert() {
		return isExpert;
	}

	public void setIsExpert(String isExpert) {
		this.isExpert = isExpert;
	}

	private String isnm;

	/**
	 * 值：0,1
	 */
	public String getIsnm() {
		return isnm;
	}

	public void setIsnm(String isnm) {
		this.isnm = isnm;
	}
	
	private String expertID;

	/**
	 * 专家ID，可以为空
	 */
	public String getExpertID() {
		return expertID;
	}

	public void setExpertID(String expertID) {
		this.expertID = expertID;
	}
	/**
	 * Held as isSms but sent under the key "isSMS". The request carries the key string, not the
	 * field name.
	 */
	private String isSms;
	
	/**
	 * 值：0,1
	 */
	public String getIsSms() {
		return isSms;
	}

	public void setIsSms(String isSms) {
		this.isSms = isSms;
	}

	@Override
	public String getMethodName() {
		return "QuestionApi";
	}

	@Override
	public void setRequestParameters() {
		// Key spellings vary (UserID, CATEGORYID, isExpert, expertID), and each string is sent
		// exactly as written, so the field names need not match them.
		addRequestParameter("UserID", userID);
		addRequestParameter("CATEGORYID", categoryID);
		addRequestParameter("CATEGORYNAME", categoryName);
		addRequestParameter("GroupID", groupID);
		addRequestParameter("GroupName", groupName);
		addRequestParameter("KINDID", kindID);		
		addRequestParameter("Title", title);
		addRequestParameter("Content", content);
		addRequestParameter("isExpert", isExpert);
		addRequestParameter("isnm", isnm);
		// An empty expertID is sent as "", because the setter stores the value as given.
		addRequestParameter("expertID", expertID);
		addRequestParameter("isSMS", isSms);
	}

	@Override
	public void parseResult(int responseCode, String result) {
		System.out.println(result);
	}

	
	/**
	 * Fills every field with sample values, including an empty title and content, but never calls
	 * execute.
	 */
	public static void main(String[] args) {
		QuestionApi questionApi = new QuestionApi();
		questionApi.setUserID("8305836");
		questionApi.setCategoryID("6");
		questionApi.setCategoryName("品种");
		questionApi.setGroupID("6");
		questionApi.setGroupName("品种");
		questionApi.setKindID("3");
		questionApi.setTitle("");
		questionApi.setContent("");
		questionApi.setIsExpert("1");
		questionApi.setIsnm("1");
		questionApi.setExpertID("");
		questionApi.setIsSms("1");
	}
}
