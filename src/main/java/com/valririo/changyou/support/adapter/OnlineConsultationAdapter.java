/*
 * Lists question texts as ranked rows, and pairs each position with one of ten rank drawables held
 * in a map that the constructor fills. Rows reuse their views through a ViewHolder stored in the
 * tag.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valririo.changyou.support.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线提问Top10适配器。
 */
public class OnlineConsultationAdapter extends BaseAdapter implements ListAdapter {
    private String[] strTop10;
    LayoutInflater inflater;
    /**
     * Maps positions 0 to 9 to rank drawables; it has no other keys.
     */
    private Map<Integer, Integer> place;

    static class ViewHolder {
        ImageView ivRanking;
        TextView tvQuestion;
    }

    /**
     * The array is kept by reference, not copied, and the map is filled only once, here.
     */
    public OnlineConsultationAdapter(String[] strTop10, Context context) {
        this.strTop10 = strTop10;
        this.inflater = LayoutInflater.from(context);
        this.place = new HashMap<Integer, Integer>();
        place.put(0, R.drawable.first_place);
        place.put(1, R.drawable.second_place);
        place.put(2, R.drawable.third_place);
        place.put(3, R.drawable.fourth_place);
        place.put(4, R.drawable.fifth_place);
        place.put(5, R.drawable.sixth_place);
        place.put(6, R.drawable.seventh_place);
        place.put(7, R.drawable.eighth_place);
        place.put(8, R.drawable.ninth_place);
        place.put(9, R.drawable.tenth_place);
    }

    @Override
    public int getCount() {
        // The row count comes from the array, so it must hold at most ten entries to match the
        // map.
        return strTop10.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View newView = convertView;
        if (convertView == null) {
            newView = inflater.inflate(R.layout.online_question_list_adapter, null);
            holder = new ViewHolder();
            holder.ivRanking = (ImageView) newView.findViewById(R.id.ivRanking);
            holder.tvQuestion = (TextView) newView.findViewById(R.id.tvQuestion);
            newView.setTag(holder);
        } else {
            holder = (ViewHolder) newView.getTag();
        }
        // For position 10 or more the map returns null, and unboxing that to int throws
        // NullPointerException.
        holder.ivRanking.setImageResource(place.get(position));
        holder.tvQuestion.setText(strTop10[position]);
        return newView;
    }
}
