/*
 * Keeps the logged-in user's data in static fields shared across the whole process, all starting
 * as empty strings except adminTeamID, which stays null until assigned. Static fields are not
 * written by Java serialization, so serializing an instance carries none of these values.
 */
package com.torrevex.njb.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    /**
     * 用户登录返回
     */
    public static String USERID = "";
    public static String USERNAME = "";
    public static String LOGINID = "";
    public static String MOBILE = "";
    public static String FULLAREANAME = "";

    public static String AREAID = "";
    public static String AREANAME = "";
    public static String SEX = "";
    public static String BIRTHDAY = "";
    public static String USERROLE = "";
    public static String TEAMID = "";
    public static String GROUPID = "";
    public static String TEAMNAME = "";
    public static String GROUPNAME = "";
    public static String RESPONSECODE = "";
    public static String RESPONSEDESC = "";
    public static String TOKEN = "";

    public static String [] adminTeamID;


}
