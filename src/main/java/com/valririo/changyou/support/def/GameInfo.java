/*
 * Holds a game's identifier, name and access URL as plain mutable strings; each stays null until
 * its setter runs, and nothing checks their contents.
 */
package com.valririo.changyou.support.def;

public class GameInfo {
	
	private String accessURL;
	private String gameID;
	private String gameName;
	
	public void setGameID(String gameID) {
		this.gameID = gameID;
	}
	
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	
	public void setAccessURL(String accessURL) {
		this.accessURL = accessURL;
	}
	
	public String getGameId() {
		return this.gameID;
	}
	
	public String getGameName() {
		return this.gameName;
	}
	
	public String getAccessURL() {
		return this.accessURL;
	}
}
