/*
 * Receives a request's response code and reply text from AncRequest's Task.
 */
package com.torrevex.njb.service;

public interface IResultListener {
	public void parseResult(int responseCode, String result);
}
