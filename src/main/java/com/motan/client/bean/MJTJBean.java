package com.motan.client.bean;

import java.util.List;

/** The plaza's picture section: the jiong and meng previews and the child sections (mark, id). */
public class MJTJBean {
	private List<ItemBean> jiong;
	private List<ItemBean> meng;
	private List<ItemBean> childs;

	public List<ItemBean> getJiong() { return jiong; }
	public List<ItemBean> getMeng() { return meng; }
	public List<ItemBean> getChilds() { return childs; }

	public static class ItemBean {
		private String id;
		private String mark;
		private String title;

		public String getId() { return id; }
		public String getMark() { return mark; }
		public String getTitle() { return title; }
	}
}
