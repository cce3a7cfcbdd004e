/*
 * Serializable holder for a game's name, id and access address; setGameId fills gameID and
 * setAccessUrl fills accessURL.
 */
package com.valririo.changyou.support.bean;

import java.io.Serializable;

public class ServiceGameInfo implements Serializable {
	private static final long serialVersionUID = 101L;

	private String gameName, gameID, accessURL;

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameId(String gameId) {
		this.gameID = gameId;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessURL = accessUrl;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGameId() {
		return gameID;
	}

	public String getAccessUrl() {
		return accessURL;
	}
}
