/*
 * Holds one question row; WTZLListAdapter shows TITLE, ADDTIME and USERNAME and uses ID to fetch
 * the full question.
 */
package com.torrevex.njb.bean;

import java.io.Serializable;

/**
 * 待回答的问题
 */
public class DSHProblemBean implements Serializable {

    public String ID;
    public String TITLE;

    public String STATE;
    public String ADDTIME;

 public String REPLAYCOUNT;

  public String USERNAME;
}
