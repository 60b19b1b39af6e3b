package com.motan.client.bean;

import com.google.gson.Gson;

/** A thread type (theme class) of a forum. */
public class ThreadType {
	private String typeid;
	private String title;

	public String getTypeid() { return typeid; }
	public String getTitle() { return title; }

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
