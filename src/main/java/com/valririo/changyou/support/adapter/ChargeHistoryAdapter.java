/*
 * Binds the caller's list of ChargeHistory records to rows of charge_history_item. The list is
 * held by reference, so the caller's edits show after notifyDataSetChanged. getView reuses rows
 * through a ViewHolder stored in each row's tag and sets the status colour from isSuccess on every
 * bind.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.bean.ChargeHistory;

import java.util.List;

/**
 * 充值记录列表，每行显示时间、游戏、点数和充值状态
 */
public class ChargeHistoryAdapter extends BaseAdapter {

	/**
	 * Shared with the caller and read on every getCount and getView, so it must not be null.
	 */
	public List<ChargeHistory> chargeHistoryList;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Keeps a row's four TextViews so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView tvTime;
		TextView tvGame;
		TextView tvValue;
		TextView tvStatus;
	}

	public ChargeHistoryAdapter(Context context, List<ChargeHistory> chargeHistoryList) {
		this.context = context;
		this.chargeHistoryList = chargeHistoryList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chargeHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return chargeHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.charge_history_item, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvGame = (TextView) convertView.findViewById(R.id.tvGame);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			// Every new row stores its holder here; the else branch relies on each recycled row
			// carrying one.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChargeHistory chargeHistory = chargeHistoryList.get(position);
		holder.tvTime.setText(chargeHistory.getTime());
		holder.tvGame.setText(chargeHistory.getGameName());
		// getPoints is a String, so setText(CharSequence) is called; an int here would be taken as
		// a string resource id.
		holder.tvValue.setText(chargeHistory.getPoints());
		holder.tvStatus.setText(chargeHistory.getStatus());
		// 成功和失败的状态用不同颜色
		if (chargeHistory.isSuccess()) {
			// Both branches set a colour so a recycled row never keeps the colour of its previous
			// record.
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.charge_history_result));
		} else {
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.charge_history_result_fail));
		}
		return convertView;
	}
}
