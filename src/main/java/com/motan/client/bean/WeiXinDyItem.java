package com.motan.client.bean;

/** One list entry of the community (subscription article, deal, resource). */
public class WeiXinDyItem {
	private PlazaContentBean content;

	public PlazaContentBean getContent() { return content; }
}
