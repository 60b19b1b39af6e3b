/*
 * Read-only holder of one ad: it has no setters and no constructor arguments, so its fields can
 * only be filled from outside the getters, for example by reflection-based parsing.
 */
package com.motan.client.bean;

/** One ad: type "2" opens thread tid, "7" forum fid, others webUrl. */
public class AdBean {
	private String adID;
	private String adType;
	private String adTitle;
	private String imgUrl;
	private String tid;
	private String fid;
	private String webUrl;

	public String getAdID() { return adID; }
	public String getAdType() { return adType; }
	public String getAdTitle() { return adTitle; }
	public String getImgUrl() { return imgUrl; }
	public String getTid() { return tid; }
	public String getFid() { return fid; }
	public String getWebUrl() { return webUrl; }
}
