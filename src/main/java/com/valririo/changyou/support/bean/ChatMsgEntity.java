/*
 * Carries one chat message: sender name, date text, a styled Spanned body and flags, filled either
 * by the full constructor or by setters, with no checks on the passed values.
 */
package com.valririo.changyou.support.bean;

import android.text.Spanned;

public class ChatMsgEntity {
	private String name;
	private String date;
	private Spanned text;
	/**
	 * Starts as true, so an entity built with the empty constructor reports true from getMsgType
	 * until setMsgType changes it.
	 */
	private boolean isComMeg = true;
	/**
	 * 是否接入人工客服<br>
	 * false=接入人工客服之前 true=接入人工客服之后
	 */
	private boolean isConnectCustom = false;

	// 内容类型
	private int contentType = 0;

	public ChatMsgEntity() {

	}

	/**
	 * type becomes contentType; isComMsg is the flag that getMsgType returns.
	 */
	public ChatMsgEntity(String name, String date, Spanned text,
			boolean isComMsg, int type) {
		super();
		this.name = name;
		this.date = date;
		this.text = text;
		isComMeg = isComMsg;
		contentType = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Spanned getText() {
		return text;
	}

	public void setText(Spanned text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return isComMeg;
	}

	public void setMsgType(boolean isComMsg) {
		isComMeg = isComMsg;
	}

	public void setContentType(int type) {
		contentType = type;
	}

	public int getContentType() {
		return contentType;
	}
	
	public void setIsConnectCustom(boolean connectCustom){
		isConnectCustom = connectCustom;
	}
	
	public boolean isConnectCustom(){
		return isConnectCustom;
	}
}
