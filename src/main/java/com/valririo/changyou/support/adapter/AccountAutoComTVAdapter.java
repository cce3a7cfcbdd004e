/*
 * Supplies e-mail suggestions to an AutoCompleteTextView with the matching done outside the
 * filter. initList appends to the public mList. getView shows each entry as one TextView row. The
 * Filter does no matching itself and only reports mList's size when results are published.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valririo.changyou.support.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱后缀自动补全Adapter. The caller's TextWatcher clears mList and calls initList with the typed
 * text, so mList always holds the suggestions for the current input; the filter only hands that
 * list to the AutoCompleteTextView.
 */
public class AccountAutoComTVAdapter extends BaseAdapter implements Filterable {

	/**
	 * Public so the caller can clear it before each initList call; initList only appends, so
	 * without a clear the old suggestions stay.
	 */
	public List<String> mList = new ArrayList<String>();

	private LayoutInflater inflater;

	private Filter mFilter;

	public AccountAutoComTVAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Adds the typed name followed by each suffix. Once an '@' is typed, the part before it is the
	 * name and only the suffixes that start with the typed "@..." are kept, e.g. "abc@q" with
	 * "@qq.com" gives "abc@qq.com".
	 */
	public void initList(String input, String[] suffixes) {
		String name = input;
		String domain = "";
		// Only the first '@' splits the input: "a@b@c" gives name "a" and domain "@b@c", which no
		// ordinary suffix starts with.
		int at = input.indexOf('@');
		if (at >= 0) {
			name = input.substring(0, at);
			domain = input.substring(at);
		}
		for (String suffix : suffixes) {
			if (suffix.startsWith(domain)) {
				mList.add(name + suffix);
			}
		}
		// Refreshes rows already shown; this call does not open the dropdown.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be a TextView, because the row is cast to one directly below.
			convertView = inflater.inflate(R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created once and reused for every keystroke.
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// An empty result keeps every read of mList on the UI thread; publishResults
					// fills in the values.
					return new FilterResults();
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Runs on the UI thread after the caller's TextWatcher has rebuilt mList, so the
					// count is taken here rather than on the filter thread.
					results.values = mList;
					results.count = mList.size();
					// Zero suggestions are reported to observers as invalidated data, and any
					// count above zero as changed rows.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
