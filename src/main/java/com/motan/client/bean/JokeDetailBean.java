/*
 * Read-only text and dateline strings, filled without any setters.
 */
package com.motan.client.bean;

/** One joke. */
public class JokeDetailBean {
	private String content;
	private String dateline;

	public String getContent() { return content; }
	public String getDateline() { return dateline; }
}
