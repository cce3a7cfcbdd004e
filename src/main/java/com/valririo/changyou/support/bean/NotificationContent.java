/*
 * Value object filled once in the constructor and never changed. Being Serializable lets it travel
 * as an Intent extra, and the fixed serialVersionUID keeps a copy read back matching this class.
 */
package com.valririo.changyou.support.bean;

import java.io.Serializable;

/**
 * A push notification's payload, carried as the Serializable extra "NotificationContent". type 1:
 * news on a ticket (ticketID); type 3: the account userID was logged in elsewhere (content says
 * where).
 */
public class NotificationContent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * type is not checked; ticketID or content may be null when the type does not use them.
	 */
	private int type;
	private String userID, ticketID, content;

	public NotificationContent(int type, String userID, String ticketID, String content) {
		this.type = type;
		this.userID = userID;
		this.ticketID = ticketID;
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public String getUserID() {
		return userID;
	}

	public String getTicketID() {
		return ticketID;
	}

	public String getContent() {
		return content;
	}
}
