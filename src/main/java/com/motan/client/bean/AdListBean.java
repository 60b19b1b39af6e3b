package com.motan.client.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The ads of one position. */
public class AdListBean {
	private List<AdBean> data = new ArrayList<AdBean>();

	public List<AdBean> getData() { return data; }

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
