/*
 * Binds a list of ServiceGameInfo to rows that show each game's name, recycling rows through a
 * ViewHolder. The adapter holds no selection; a click gives the position, and getItem returns the
 * ServiceGameInfo at that position.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valririo.changyou.support.R;
import com.valririo.changyou.support.bean.ServiceGameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择游戏Adapter: one row per game, showing its name. The caller fills gameList (the last entry
 * being "other games") and calls notifyDataSetChanged.
 */
public class SelectGameAdapter extends BaseAdapter {

	/**
	 * Starts empty, so the list shows no rows until the caller fills it.
	 */
	public List<ServiceGameInfo> gameList = new ArrayList<ServiceGameInfo>();

	private LayoutInflater inflater;

	public SelectGameAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return gameList.size();
	}

	@Override
	public Object getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever entries are added or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_select_list_adapter, parent, false);
			holder = new ViewHolder();
			holder.tvGameName = (TextView) convertView.findViewById(R.id.tvGameName);
			// The holder kept in the tag is what the else branch reads back from a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvGameName.setText(gameList.get(position).getGameName());
		return convertView;
	}

	static class ViewHolder {
		TextView tvGameName;
	}
}
