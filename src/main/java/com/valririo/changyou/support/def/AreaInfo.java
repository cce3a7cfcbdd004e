/*
 * Holds a game area's identifier and display name as plain mutable strings; the id getter is
 * spelled getGameAreaId, unlike the setter's ID.
 */
package com.valririo.changyou.support.def;

public class AreaInfo {
	private String gameAreaID;
	private String gameAreaName;
	
	public void setGameAreaID(String gameAreaID) {
		this.gameAreaID = gameAreaID;
	}
	
	public void setGameAreaName(String gameAreaName) {
		this.gameAreaName = gameAreaName;
	}
	
	public String getGameAreaId() {
		return this.gameAreaID;
	}
	
	public String getGameAreaName() {
		return this.gameAreaName;
	}
}
