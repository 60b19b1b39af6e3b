package com.motan.client.bean;

import java.util.ArrayList;
import java.util.List;

/** The ads of one position. */
public class AdListBean {
	private List<AdBean> data = new ArrayList<AdBean>();

	public List<AdBean> getData() { return data; }
}
