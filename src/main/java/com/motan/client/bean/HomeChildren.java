package com.motan.client.bean;

import com.google.gson.Gson;

/**
 * A forum node: a sub-forum in the thread list; in the posting page's forum picker a forum,
 * sub-forum ("sub") or thread type ("") with its depth (node), path and children flag.
 */
public class HomeChildren {
	private String fid;
	private String title;
	private String todayposts;
	private String path;
	private String type;
	private String typeid;
	private int node;
	private boolean hasChild;

	public String getFid() {
		return fid;
	}

	public String getTitle() {
		return title;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public String getTypeid() {
		return typeid;
	}

	public int getNode() {
		return node;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
