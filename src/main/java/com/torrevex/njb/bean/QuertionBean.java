/*
 * Holds a question's full details; WTZLListAdapter fills it from the detail reply and passes it as
 * the QuertionBean extra.
 */
package com.torrevex.njb.bean;

import java.io.Serializable;

public class QuertionBean implements Serializable {

    public String ID;
    public String Title;
    public String Content;
    public String State;
    public String AddTime;
    public String TeamID;
    public String USERNAME;
    public String VIEWCOUNT;

}
