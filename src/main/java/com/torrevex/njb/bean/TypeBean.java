/*
 * Pairs a name with a type string for one search category; unlike the other beans it is not
 * Serializable.
 */
package com.torrevex.njb.bean;

/**
 * 搜索类别
 */
public class TypeBean {

	public String name;
	public String type;

	public TypeBean(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
