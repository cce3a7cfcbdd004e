/*
 * Read-only record whose fields are set only by deserialisation, so a field missing from the JSON
 * leaves its getter returning null, or false for isSuccess.
 */
package com.valririo.changyou.support.bean;

/**
 * 一条充值记录（充值历史列表的一行，或点卡查询的结果），由 Gson 按服务器的 JSON 字段填充。
 */
public class ChargeHistory {

	// 充值时间
	private String time;
	// 充值的游戏
	private String gameName;
	// 点数
	private String points;
	// 充值状态的文字
	private String status;
	// 是否充值成功，决定状态文字的颜色
	private boolean success;

	public String getTime() {
		return time;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPoints() {
		return points;
	}

	public String getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return success;
	}
}
