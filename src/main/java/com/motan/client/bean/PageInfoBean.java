package com.motan.client.bean;

/** Paging of a list answer: the page sent and the number of pages. */
public class PageInfoBean {
	private String nowPage;
	private String totalPage;

	public String getNowPage() { return nowPage; }
	public String getTotalPage() { return totalPage; }
}
