/*
 * Holds five text fields describing an app, set and read through plain accessors with no checks,
 * so a field stays null until its setter runs.
 */
package com.valririo.changyou.support.bean;

public class AppDetails {
	private String appName, desc, downloads, memory, androidUrl;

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

	/**
	 * setDownloadUrl and getDownloadUrl write and read the androidUrl field.
	 */
	public void setDownloadUrl(String url) {
		this.androidUrl = url;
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

	public String getDownloadUrl() {
		return androidUrl;
	}
}
