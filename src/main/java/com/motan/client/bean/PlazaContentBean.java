/*
 * Carries one item's fields as strings, the coordinates included, with getters only; the read flag
 * is the one value that has a setter and can be changed after the item is filled.
 */
package com.motan.client.bean;

/** A community content item: an article, a deal or a resource. */
public class PlazaContentBean {
	private String id;
	private String title;
	private String summary;
	private String dateline;
	private String deputytitle;
	private String content;
	private String starttime;
	private String endtime;
	private String addr;
	private String author;
	private String phone;
	private String lat;
	private String lng;
	private String sourceurl;
	/**
	 * Being transient keeps the flag out of Java serialization and, under Gson's default settings,
	 * out of JSON in both directions, so a parsed item starts unread and the flag only holds what
	 * is set locally.
	 */
	private transient boolean isRead;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getSummary() { return summary; }
	public String getDateline() { return dateline; }
	public String getDeputytitle() { return deputytitle; }
	public String getContent() { return content; }
	public String getStarttime() { return starttime; }
	public String getEndtime() { return endtime; }
	public String getAddr() { return addr; }
	public String getAuthor() { return author; }
	public String getPhone() { return phone; }
	public String getLat() { return lat; }
	public String getLng() { return lng; }
	public String getSourceurl() { return sourceurl; }
	public boolean getIsRead() { return isRead; }
	public void setIsRead(boolean isRead) { this.isRead = isRead; }
}
