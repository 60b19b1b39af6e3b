package com.motan.client.bean;

/** One favourite forum of the user: the favourite's id and the forum. */
public class FavsBean {
	private String favid;
	private String fid;

	public String getFavid() {
		return favid;
	}

	public String getFid() {
		return fid;
	}
}
