/*
 * Mutable wrapper around the list of entries; setChilds replaces the whole list.
 */
package com.motan.client.bean;

import java.util.List;

/** The plaza's subscription section. */
public class WXDYBean {
	private List<WeiXinDyItem> childs;

	public List<WeiXinDyItem> getChilds() { return childs; }
	public void setChilds(List<WeiXinDyItem> childs) { this.childs = childs; }
}
