/*
 * Holds one app entry's id, name, URL and image path, all defaulting to empty strings.
 */
package com.torrevex.njb.bean;

import java.io.Serializable;

public class AppBean implements Serializable {

	public String ID = "";
	public String NAME = "";
	public String URL = "";
	public String IMGPATH = "";

}
