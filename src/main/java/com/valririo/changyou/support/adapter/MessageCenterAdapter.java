/*
 * Shows server messages as list rows and offers an edit mode for deleting them. Each row shows a
 * type icon, title, description, a date, an optional banner image sized to a fixed height-to-width
 * ratio, and a delete toggle whose state lives in isChecked, one flag per message. When ifChange
 * is set, canSee[0] decides whether the toggles show, and the banner shrinks to make room.
 * deleteMessages removes every checked message from the database and the list, then resets the
 * flags.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageDetailActivity;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.http.response.MessageCenterResponse;
import com.valririo.changyou.support.util.BitmapManager;

import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    /**
     * 服务器返回的消息
     */
    private List<MessageCenterResponse> list;
    LayoutInflater inflater;
    /**
     * Shared with the caller by reference, so the caller can flip canSee[0] to show or hide the
     * delete toggles; only element 0 is read.
     */
    private boolean[] canSee;
    private boolean[] isChecked;

    public MessageCenterAdapter(List<MessageCenterResponse> list, Context context, boolean[] canSee) {
        this.context = context;
        this.canSee = canSee;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        // BitmapManager is a single shared instance, so this placeholder applies to every load
        // made through it, not only this adapter's.
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        initChecked();
    }

    public void initChecked() {
        // The array is reallocated only when the list size has changed, and otherwise cleared in
        // place, so after this call every flag is false and the length matches the list.
        if (isChecked == null || isChecked.length != list.size()) {
            isChecked = new boolean[list.size()];
        }
        for (int i = 0; i < isChecked.length; i++) {
            isChecked[i] = false;
        }
    }

    public void setChecked(int position, boolean checked) {
        isChecked[position] = checked;
    }

    public boolean hasDeleteMsgs() {
        boolean has = false;
        // Stops at the first checked flag; an empty list gives false.
        for (int i = isChecked.length - 1; i >= 0; i--) {
            if (isChecked[i]) {
                has = true;
                break;
            }
        }
        return has;
    }

    public void deleteMessages() {
        //配合手机编辑状态删除的统计代码
        Contants.analytics(context, "DeleteMessages", "Success");
        // Walking backwards keeps indices valid, because removing entry i shifts only later
        // entries, which were already visited. With flags set at 1 and 3 of five entries, entry 3
        // goes first and entry 1 is still at index 1.
        for (int i = isChecked.length - 1; i >= 0; i--) {
            if (isChecked[i]) {
                MessagesDBManager.getInstance(context).deleteMessage(list.get(i));
                list.remove(i);
            }
        }
        // The list is now shorter, so the flags are rebuilt to the new length before the rows
        // redraw.
        initChecked();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        ImageView ivMessType;//消息类型图片
        LinearLayout llMsgLayout;//消息布局
        ImageView ivMessImg;//消息图片
        TextView tvMessTitle;//消息标题
        TextView tvMsgDesc;//消息描述
        TextView tvMessTime;//消息发表时间
        ImageView ivDelete;//删除按钮
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;// 声明一个ViewHolder类
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_adapter, null);// 加载布局
            holder = new ViewHolder();// 初始化一个holder
            // 找控件，并初始化哟。
            holder.llMsgLayout = (LinearLayout) convertView.findViewById(R.id.llMsgLayout);
            holder.llMsgLayout.setTag(position);// 设置Tag
            holder.ivMessType = (ImageView) convertView.findViewById(R.id.ivMessType);
            holder.ivMessImg = (ImageView) convertView.findViewById(R.id.ivMessImg);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.ivDelete.setTag(position);// 设置Tag
            holder.tvMessTitle = (TextView) convertView.findViewById(R.id.tvMessTitle);
            holder.tvMessTime = (TextView) convertView.findViewById(R.id.tvMessTime);
            holder.tvMsgDesc = (TextView) convertView.findViewById(R.id.tvMsgDesc);
            convertView.setTag(holder);
        } else {
            // 从convertView中取出holder对象
            holder = (ViewHolder) convertView.getTag();
        }
        //设置图片宽度
        final View view = holder.ivMessImg;
        //如果为零测量宽度，反之正常显示图片
        if (Contants.MSG_IMAGE_WIDTH != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = Contants.MSG_IMAGE_WIDTH;
            // The params object is changed in place without setLayoutParams, so the size applies
            // at the view's next layout. A width of 1000px gives a height of (int) 377.55…, which
            // is 377.
            params.height = (int) (Contants.MSG_IMAGE_WIDTH * 0.37755102040816324);
        } else {
            holder.ivMessImg.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        boolean isFirst = true;
                        public void onGlobalLayout() {
                            // isFirst makes each listener act at most once, and it removes
                            // itself once it has. In edit mode the ifChange block below sets the
                            // size instead.
                            if (isFirst && !ifChange) {
                                isFirst = false;
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                                //按图片的宽高比例计算高度
                                if (Contants.MSG_IMAGE_WIDTH != 0) {
                                    params.width = Contants.MSG_IMAGE_WIDTH;
                                    params.height = (int) (Contants.MSG_IMAGE_WIDTH * 0.37755102040816324);
                                } else {
                                    // When no width has been recorded yet, the width measured for
                                    // this row is used.
                                    params.width = view.getWidth();
                                    params.height = (int) (params.width * 0.37755102040816324);
                                }
                                //保证宽度过小时重新运行一遍
                                if (params.width > 200 && !Contants.isInitialize) {
                                    Contants.MSG_IMAGE_WIDTH = params.width;
                                    Contants.isInitialize = true;
                                }
                                view.setLayoutParams(params);
                            }
                        }
                    }
            );
        }
        final MessageCenterResponse msg = list.get(position);//获取itemData
        if (msg.getStrType().equals("1")) {
            holder.ivMessType.setImageResource(R.drawable.activities);
        } else if (msg.getStrType().equals("2")) {
            holder.ivMessType.setImageResource(R.drawable.notice);
        } else if (msg.getStrType().equals("3")) {
            holder.ivMessType.setImageResource(R.drawable.software);
        }
        holder.tvMsgDesc.setText(msg.getStrDesc());
        holder.tvMessTitle.setText(msg.getStrTitle());
        // The time string must have at least ten characters or substring throws; the date shown is
        // those first ten characters with each hyphen turned into a dot.
        holder.tvMessTime.setText(msg.getStrTime().substring(0, 10).replace("-", "."));
        // Clearing the bitmap first stops a recycled row from showing the previous message's image
        // while the new one loads.
        holder.ivMessImg.setImageBitmap(null);

        // Edit-mode sizing runs on every bind, so flipping canSee[0] and refreshing resizes all
        // visible banners; taking 45dp off the recorded width leaves room for the delete toggle.
        if (ifChange) {
            if (canSee[0] == true) {
                holder.ivDelete.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = Contants.MSG_IMAGE_WIDTH - Contants.dip2px(context, 45.0f);
                params.height = (int) (params.width * 0.37755102040816324);
                view.setLayoutParams(params);
            } else {
                holder.ivDelete.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = Contants.MSG_IMAGE_WIDTH;
                params.height = (int) (params.width * 0.37755102040816324);
                view.setLayoutParams(params);
            }
        }
        // 设置单击监听器
        holder.llMsgLayout.setOnClickListener(new View.OnClickListener() {
            // The message id is read from the list when the row is tapped, and the cast needs the
            // context to be a MessageCenterActivity.
            public void onClick(View v) {
                ((MessageCenterActivity) context).startToNextActivity(new Intent(context, MessageDetailActivity.class).putExtra("messageID", list.get(position).getStrMessId()));
            }
        });

        if (isChecked != null && isChecked.length > 0) {
            holder.ivDelete.setSelected(isChecked[position]);
        } else {
            holder.ivDelete.setSelected(false);
        }

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new flag is the opposite of the toggle's current selection, and the refresh
                // redraws rows from the flags, which hasDeleteMsgs and deleteMessages also read.
                isChecked[position] = !v.isSelected();
                v.setSelected(isChecked[position]);
                notifyDataSetChanged();
            }
        });
        // 如果消息有图片就显示
        final String strImgUrl = msg.getStrImgUrl();
        // Rows without an image URL hide the banner as GONE, so it takes no space.
        if (strImgUrl != null && !strImgUrl.equals("")) {
            holder.ivMessImg.setVisibility(View.VISIBLE);
            BitmapManager.INSTANCE.loadBitmap(strImgUrl, holder.ivMessImg);
        } else {
            holder.ivMessImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Edit-mode switch set from outside; while it is true, the layout listener above does nothing
     * and the ifChange block in getView sizes the banner.
     */
    public boolean ifChange = false;
}
