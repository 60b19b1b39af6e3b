package com.motan.client.bean;

import java.util.ArrayList;
import java.util.List;

/** The user's favourite forums as the server lists them. */
public class FavDataBean {
	private List<FavsBean> data = new ArrayList<FavsBean>();

	public List<FavsBean> getData() {
		return data;
	}
}
