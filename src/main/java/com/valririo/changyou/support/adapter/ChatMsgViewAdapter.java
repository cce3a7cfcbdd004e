/*
 * Renders the chat as ListView bubbles, choosing the layout from entity.getMsgType(). The two view
 * types keep left and right rows apart when recycling, so each holder matches its layout. Received
 * rows show either the text or the connect button. Sent rows also load imageUrl into the avatar.
 * The text goes through getClickableText, and LinkMovementMethod makes its spans answer taps.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.customerservice.WebFeedBackActivity;
import com.valririo.changyou.support.bean.ChatMsgEntity;
import com.valririo.changyou.support.intrface.ISearchRQ;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录Adapter. Received entries (getMsgType() true) use the left bubble, the user's own
 * questions the right bubble with the user's avatar. In game lists and top-10 lists every link is
 * turned into a tap that asks the link text through ISearchRQ.search(text, contentType). An entry
 * marked isConnectCustom with no text shows the button that opens the live customer service.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	/**
	 * Values returned by getItemViewType; they must lie in 0..getViewTypeCount()-1, which here is
	 * 0 and 1.
	 */
	private static final int TYPE_RECEIVED = 0;
	private static final int TYPE_SEND = 1;

	/**
	 * The owner appends entries and calls notifyDataSetChanged; entry i of the list is row i.
	 */
	public List<ChatMsgEntity> chatMsgList = new ArrayList<ChatMsgEntity>();

	private Context context;
	private LayoutInflater inflater;
	private ISearchRQ iSearchRQ;

	/** 用户头像地址 */
	private String imageUrl;

	public ChatMsgViewAdapter(Context context, ISearchRQ iSearchRQ) {
		this.context = context;
		this.iSearchRQ = iSearchRQ;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Used by each sent row at its next bind; rows already on screen keep the old avatar until
	 * they are redrawn.
	 */
	public void setImageUrl(String url) {
		imageUrl = url;
	}

	@Override
	public int getCount() {
		return chatMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return chatMsgList.get(position).getMsgType() ? TYPE_RECEIVED : TYPE_SEND;
	}

	@Override
	public int getViewTypeCount() {
		// ListView passes getView a convertView only of the same type, so a holder never belongs
		// to the other layout.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = chatMsgList.get(position);
		boolean isReceived = entity.getMsgType();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only this layout's own field is looked up: btnConnectCustom stays null in a sent row
			// and ivUserHead in a received one, and the isReceived branches below use only the
			// matching field.
			if (isReceived) {
				convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, parent, false);
				holder.btnConnectCustom = (Button) convertView.findViewById(R.id.btnConnectCustom);
			} else {
				convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, parent, false);
				holder.ivUserHead = (ImageView) convertView.findViewById(R.id.ivUserHead);
			}
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvChatContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Setting GONE on every bind also hides a time left visible by the row's previous entry.
		if (entity.getDate() != null) {
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(entity.getDate());
		} else {
			holder.tvSendTime.setVisibility(View.GONE);
		}

		if (isReceived) {
			// A connect entry that has text is shown as a normal message with the button hidden.
			if (entity.isConnectCustom() && entity.getText() == null) {
				// 接入人工客服
				holder.tvContent.setVisibility(View.GONE);
				holder.btnConnectCustom.setVisibility(View.VISIBLE);
				// A new listener is set on each bind; it opens WebFeedBackActivity from the
				// adapter's context.
				holder.btnConnectCustom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, WebFeedBackActivity.class));
					}
				});
				// Returns before the content is bound, so the hidden TextView keeps whatever text
				// the recycled row had.
				return convertView;
			}
			holder.btnConnectCustom.setVisibility(View.GONE);
		} else {
			Contants.getImageLoader().displayImage(imageUrl, holder.ivUserHead, Contants.USER_ICON_LOAD_OPTION);
		}

		// Made visible again because a recycled received row may come from the button case above.
		holder.tvContent.setVisibility(View.VISIBLE);
		holder.tvContent.setText(getClickableText(entity));
		// Without LinkMovementMethod the spans would not react to taps.
		holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		return convertView;
	}

	/**
	 * Game and question lists carry links whose href is the text itself; they are replaced by
	 * spans that search that text instead of opening a URL. Answers keep their links.
	 */
	private CharSequence getClickableText(final ChatMsgEntity entity) {
		Spanned text = entity.getText();
		// A null text is returned as null as well, and setText shows it as empty.
		if (text == null || (entity.getContentType() != Contants.CHAT_CONTENT_TYPE_GAME
				&& entity.getContentType() != Contants.CHAT_CONTENT_TYPE_QUE)) {
			return text;
		}
		// The builder is a copy, so the entity's own Spanned keeps its URLSpans for the next bind.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// The spans are collected once; removing and adding spans in the loop does not change this
		// array.
		URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			// The search term is the text the span covers, not its URL; a link over "game A" calls
			// search("game A", contentType).
			final String linkText = builder.subSequence(start, end).toString();
			builder.removeSpan(span);
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					iSearchRQ.search(linkText, entity.getContentType());
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	static class ViewHolder {
		TextView tvSendTime;
		TextView tvContent;
		ImageView ivUserHead;
		Button btnConnectCustom;
	}
}
