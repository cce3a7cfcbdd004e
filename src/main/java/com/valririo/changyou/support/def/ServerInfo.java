/*
 * Holds a game server's identifier and display name as plain strings; both stay null until set,
 * and the id getter is spelled getGameServerId.
 */
package com.valririo.changyou.support.def;

public class ServerInfo {
	private String gameServerID;
	private String gameServerName;
	
	public void setGameServerID(String gameServerID) {
		this.gameServerID = gameServerID;
	}
	
	public void setGameServerName(String gameServerName) {
		this.gameServerName = gameServerName;
	}
	
	public String getGameServerId() {
		return this.gameServerID;
	}
	
	public String getGameServerName() {
		return this.gameServerName;
	}
}
