package com.motan.client.bean;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** One page of threads; a forum's page also has its thread types and sub-forums. */
public class PostsDataBean {
	private List<PostsBean> forumlist = new ArrayList<PostsBean>();
	private PageInfoBean pageinfo;
	private List<ThreadType> threadtypes = new ArrayList<ThreadType>();
	private List<JsonElement> subforumlist = new ArrayList<JsonElement>();

	public List<PostsBean> getForumlist() { return forumlist; }
	public PageInfoBean getPageinfo() { return pageinfo; }
	public List<ThreadType> getThreadtypes() { return threadtypes; }

	/** Each sub-forum as its JSON text, so the list's toString() is a JSON array. */
	public List<String> getSubforumlist() {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : subforumlist) {
			list.add(e.toString());
		}
		return list;
	}
}
