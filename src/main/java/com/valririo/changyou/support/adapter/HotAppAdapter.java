/*
 * Binds a list of RefindGames to rows inflated from a layout the caller chooses, and reuses each
 * row's looked-up views through a ViewHolder kept in the row's tag. The caller owns gamesList and
 * shares it by reference, so changes to it show only after notifyDataSetChanged.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.bean.RefindGames;

import java.util.List;

/**
 * 热门游戏Adapter
 */
public class HotAppAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Row layout inflated for each new row; it must contain tvAppName and ivAppIcon, while the
     * description, downloads and memory views are optional.
     */
    private int layoutResId;
    /**
     * Public and held by reference, so a caller may edit the list directly but must then notify
     * the adapter before the rows redraw.
     */
    public List<RefindGames> gamesList;

    static class ViewHolder {
        TextView tvAppName;
        ImageView ivAppIcon;
        TextView tvMemory;
        TextView tvDownloads;
        TextView tvDescription;
    }

    public HotAppAdapter(Context context, int layoutResId,List<RefindGames> gamesList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.gamesList=gamesList;
    }

    @Override
    public int getCount() {
        return gamesList.size();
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
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are found once and stored in the tag; a recycled row just reads the tag back.
        if (convertView == null) {
            newView = inflater.inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.tvAppName = (TextView) newView.findViewById(R.id.tvAppName);
            holder.tvDescription = (TextView) newView.findViewById(R.id.tvDescription);
            holder.tvDownloads = (TextView) newView.findViewById(R.id.tvDownloads);
            holder.tvMemory = (TextView) newView.findViewById(R.id.tvMemory);
            holder.ivAppIcon = (ImageView) newView.findViewById(R.id.ivAppIcon);
            newView.setTag(holder);
        } else {
            holder = (ViewHolder) newView.getTag();
        }
        holder.tvAppName.setText(gamesList.get(position).getAppName());
        // The icon is fetched by the shared image loader from the game's URL rather than set here
        // directly.
        Contants.getImageLoader().displayImage(gamesList.get(position).getImageUrl(),holder.ivAppIcon);
        // These null checks let layouts that leave out the description, downloads or memory views
        // use the same adapter.
        if(holder.tvDescription!=null){
            holder.tvDescription.setText(gamesList.get(position).getDesc());
        }
        if(holder.tvDownloads!=null){
            holder.tvDownloads.setText(gamesList.get(position).getDownloads());
        }
        if(holder.tvMemory!=null){
            holder.tvMemory.setText(gamesList.get(position).getMemory());
        }
        return newView;
    }
}
