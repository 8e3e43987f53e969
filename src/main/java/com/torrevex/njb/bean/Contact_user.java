/*
 * Carries one contact as strings whose names match the Contact_user table columns that
 * ContactsSQLiteDAL writes and reads; Type is the column its type lookup filters on.
 */
package com.torrevex.njb.bean;

import java.io.Serializable;

public class Contact_user implements Serializable {

	public String Answer;
	public String Area;
	public String Hits;
	public String Industry;
	public String Job_title;
	public String Name;
	public String Photo;
	public String Posts;
	public String Solve;
	public String Specializes;
	public String Unit;
	public String Userrole;
	public String USERID;
    public String Type;

}
