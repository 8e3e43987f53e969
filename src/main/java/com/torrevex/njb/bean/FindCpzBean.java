/*
 * Pairs a group id with its name, both starting as empty strings.
 */
package com.torrevex.njb.bean;

import java.io.Serializable;

/**
 * 批次号
 */
public class FindCpzBean implements Serializable {

	public String groupid = "";
	public String Groupname = "";

}
