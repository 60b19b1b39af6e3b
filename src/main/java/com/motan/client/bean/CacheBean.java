/*
 * Mutable holder with a getter and setter per field; the payload stays as raw JSON text and the
 * time as a string, so parsing either is left to the code that reads the row.
 */
package com.motan.client.bean;

/**
 * One row of the local cache: the read history and offline data.
 */
public class CacheBean {
	private String cid;
	private String jsonData;
	private String cacheTime;
	private String type;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(String cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
