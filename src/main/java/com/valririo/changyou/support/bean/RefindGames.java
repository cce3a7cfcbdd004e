/*
 * Holds six text fields for one game entry, among them an id and an image address, and is
 * Serializable so the whole object can be written out and read back.
 */
package com.valririo.changyou.support.bean;

import java.io.Serializable;

public class RefindGames implements Serializable {
	/**
	 * Fixed version number that Java checks on deserialization; changing it makes instances
	 * serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 2L;

	private String appName, desc, downloads, memory, appID, imageUrl;

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAppID() {
		return appID;
	}

	public String getAppName() {
		return appName;
	}

	public String getDesc() {
		return desc;
	}

	public String getDownloads() {
		return downloads;
	}

	public String getMemory() {
		return memory;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
