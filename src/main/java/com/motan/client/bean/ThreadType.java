package com.motan.client.bean;

import com.google.gson.Gson;

/** One thread type (theme category) of a forum and how many threads it holds. */
public class ThreadType {
	private String typeid;
	private String title;
	private String nums;

	public String getTypeid() {
		return typeid;
	}

	public String getTitle() {
		return title;
	}

	public String getNums() {
		return nums;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
