package com.motan.client.bean;

/** Notice counts of the logged-in user: new replies to own posts, unread private messages. */
public class NoticeNumBean {
	private int mypost;
	private int pm;

	public int getMypost() { return mypost; }
	public int getPm() { return pm; }
}
