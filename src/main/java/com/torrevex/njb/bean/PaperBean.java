/*
 * Holds one paper's fields as strings, filled by one of two constructors: the full one sets all
 * eight fields, the short one only title, ID and creation date.
 */
package com.torrevex.njb.bean;

import java.io.Serializable;

/**
 * 试卷类
 */
public class PaperBean implements Serializable {
    public String ID;
    public String TITLE;
    public String CREATEDATE;
    public String Content;
    public String ViewCount;
    public String DownLoadUrl;
    public String UserName;
    public String DownLoadName;

    public PaperBean(String ID, String TITLE, String Content, String ViewCount, String DownLoadUrl,
                     String CREATEDATE, String UserName, String DownLoadName) {
        this.ID = ID;
        this.TITLE = TITLE;
        this.Content = Content;
        this.ViewCount = ViewCount;
        this.DownLoadUrl = DownLoadUrl;
        this.CREATEDATE = CREATEDATE;
        this.UserName = UserName;
        this.DownLoadName = DownLoadName;
    }

    /**
     * Takes TITLE before ID, unlike the field order, so PaperBean("Exam", "7", date) sets TITLE to
     * Exam and ID to 7; the other five fields stay null.
     */
    public PaperBean(String TITLE, String ID, String CREATEDATE) {
        this.ID = ID;
        this.TITLE = TITLE;
        this.CREATEDATE = CREATEDATE;
    }
}
