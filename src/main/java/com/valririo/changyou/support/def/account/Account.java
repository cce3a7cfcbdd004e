/*
 * Describes one user account: its identity, contact details and token, the game, area, server and
 * role chosen for it, and flags for verified and default status. The int overloads of the flag
 * setters and the matching int getters let the flags be stored as 0/1 values. Two methods build
 * masked copies of the phone number and user name for display. It implements Serializable, so
 * whole instances can go through Java serialization.
 */
package com.valririo.changyou.support.def.account;

import com.valririo.changyou.support.util.StringUtil;

import java.io.Serializable;

public class Account implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String email;
	private boolean isVerified;
	private String game;
	private String gameId;
	private String area;
	private String areaId;
	private String server;
	private String serverId;
	private String role;
	private boolean isDefault;
	private String userToken;
	private String phoneNumber;
	private String userName;
	private String headPicUrl;

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPhoneNum(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setUserToken(String token) {
		this.userToken = token;
	}

	public void setUserId(String id) {
		this.userId = id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsVerified(boolean isVerified) {
		this.isVerified = isVerified;
	}

	/**
	 * Any positive value means true; zero or a negative means false. So 1 gives true, while 0 and
	 * -1 give false, and getIsVerifiedValue turns the flag back into 1 or 0.
	 */
	public void setIsVerified(int isVerified) {
		if (isVerified > 0) {
			this.isVerified = true;
		} else {
			this.isVerified = false;
		}
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setHeadPicUrl(String url) {
		this.headPicUrl = url;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Uses the same mapping as the int setIsVerified: a positive value marks the account as
	 * default, and anything else clears it.
	 */
	public void setIsDefault(int isDefault) {
		if (isDefault > 0) {
			this.isDefault = true;
		} else {
			this.isDefault = false;
		}
	}

	public String getUserId() {
		return this.userId;
	}

	public String getEmail() {
		return this.email;
	}

	public String getGame() {
		return this.game;
	}

	public String getArea() {
		return this.area;
	}

	public String getServer() {
		return this.server;
	}

	public String getRole() {
		return this.role;
	}

	public boolean isDefault() {
		return this.isDefault;
	}

	public String getUserToken() {
		return this.userToken;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getUserName() {
		return this.userName;
	}

	/**
	 * Returns the flag as 1 or 0, the reverse of setIsDefault(int).
	 */
	public int getIsDefaultValue() {
		return this.isDefault ? 1 : 0;
	}

	public int getIsVerifiedValue() {
		return this.isVerified ? 1 : 0;
	}

	public boolean isVerified() {
		return this.isVerified;
	}

	public String getGameId() {
		return gameId;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getServerId() {
		return serverId;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	/**
	 * 获取隐藏中间部分的手机号（保留前三位和后两位）
	 */
	public String getHidePhoneNum() {
		// An empty or blank number gives an empty string. Otherwise the first three and last two
		// characters go around six asterisks, so 13812345678 becomes 138******78. The number must
		// have at least three characters for the substrings.
		return StringUtil.isEmptyAndBlank(phoneNumber) ? "" : phoneNumber
				.substring(0, 3)
				+ "******"
				+ phoneNumber.substring(phoneNumber.length() - 2);
	}

	/**
	 * 获取隐藏中间部分的邮箱或者用户名
	 */
	public String getHideUserName() {
		if (StringUtil.isEmptyAndBlank(userName)) {
			return "";
		} else {
			// Names shorter than five characters come back unmasked.
			if (userName.length() < 5) {
				return userName;
			} else {
				// Without ".com" or without "@" the name is masked like a phone number, so abcdefg
				// becomes abc******fg.
				if (userName.indexOf(".com") == -1 || userName.indexOf('@') == -1) {
					return userName.substring(0, 3) + "******"
							+ userName.substring(userName.length() - 2);
				} else {
					return userName.substring(0, 3) + "****"
							+ userName.substring(userName.indexOf('@'));
				}
			}
		}
	}
}
