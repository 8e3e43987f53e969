/*
 * Carries one answer record as plain strings, all public and unset by default, and is Serializable
 * so it can be passed whole between components.
 */
package com.torrevex.njb.bean;

import java.io.Serializable;

public class AnswerContentBean implements Serializable {

	public String ISADDITION;//是否补充
	public String CONTENT;
	public String ADDTIME;
	public String ISADOPT;
	public String ID;
	public String QUESTIONID;
	public String QUOTEANSWERID;
	public String UserName;
	public String UserTypeName;
	public String UserResolveCount;
	public String UserAnswerCount;
	public String AGREECOUNT;
	public String STATE;
	public String USERID;

}
