package com.motan.client.bean;

import com.google.gson.Gson;

/** One thread as a list entry (home feed, forum thread list, read history). */
public class PostsBean {
	private String tid;
	private String forumname;
	private String subject;
	private String author;
	private String dateline;
	private String replies;
	private String digest;
	/** Picture of the thread ("" when it has none). */
	private String pic;

	public String getTid() { return tid; }
	public String getForumname() { return forumname; }
	public String getSubject() { return subject; }
	public String getAuthor() { return author; }
	public String getDateline() { return dateline; }
	public String getReplies() { return replies; }
	public String getDigest() { return digest; }
	public String getPic() { return pic; }

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
