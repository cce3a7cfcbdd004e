/*
 * Drives the online help chat screen: it shows hot questions, sends typed questions to the game's
 * help service and lists the replies. The service address comes from the ServiceGameInfo passed in
 * the activity's intent and is prefixed with http. Replies and user messages are appended to the
 * adapter's list and the list view is refreshed. Link taps come back through search, which either
 * asks a question or switches to another game's service address. After the third answer, every
 * further answer is followed by an entry offering a connection to customer service.
 */
package com.valririo.changyou.support.ui.view;

import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.customerservice.ChatActivity;
import com.valririo.changyou.support.adapter.ChatMsgViewAdapter;
import com.valririo.changyou.support.bean.ChatMsgEntity;
import com.valririo.changyou.support.bean.ServiceGameInfo;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseAsyncHttpResponseHandler;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.intrface.ISearchRQ;
import com.valririo.changyou.support.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter receives this object as its ISearchRQ, which is how taps on rendered links reach
 * search.
 */
public class ChatActivityView implements View.OnClickListener, ISearchRQ {

	private ChatActivity mChatActivity;

	private View rootView;

	private RelativeLayout rlSendMsg;
	private ListView lvMessage;
	private EditText etSendMsg;
	private Button btnSend;

	private ChatMsgViewAdapter chatMsgListAdapter;

	private Account account;

	private ServiceGameInfo serviceGameInfo;

	private String strOnlineUrl = "";// 服务的在线服务地址

	/**
	 * Counts answers received, not questions asked; it is incremented only when a search reply
	 * parses.
	 */
	private int searchCount = 0;// 查询次数

	/**
	 * Filled only by getGameListResponse; search type 0 looks up game names here.
	 */
	private Map<String, String> gameTitleUrlMap;

	private ArrayList<String> titleList;

	public ChatActivityView(ChatActivity chatActivity) {
		mChatActivity = chatActivity;
		init();
	}

	private void init() {
		rootView = LayoutInflater.from(mChatActivity).inflate(R.layout.chat,
				null);

		((TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.online_customer);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rlSendMsg = (RelativeLayout) rootView.findViewById(R.id.rlSendMsg);
		lvMessage = (ListView) rootView.findViewById(R.id.lvMsg);
		etSendMsg = (EditText) rootView.findViewById(R.id.etSendMsg);
		btnSend = (Button) rootView.findViewById(R.id.btnSend);
		rlSendMsg.setVisibility(View.VISIBLE);
		btnSend.setOnClickListener(this);

		chatMsgListAdapter = new ChatMsgViewAdapter(mChatActivity, this);

		gameTitleUrlMap = new HashMap<String, String>();
		titleList = new ArrayList<String>();

		lvMessage.setAdapter(chatMsgListAdapter);

		account = DefaultAccountList.getInstance().getDefaultAccount();

		// The adapter gets a head picture only when a default account exists.
		if (account != null)
			chatMsgListAdapter.setImageUrl(account.getHeadPicUrl());

		getGameInfo();

		searchCount = 0;

	}

	private void getGameInfo() {
		serviceGameInfo = (ServiceGameInfo) mChatActivity.getIntent()
				.getSerializableExtra("ServiceGameInfo");
		strOnlineUrl = "http://" + serviceGameInfo.getAccessUrl();
		getTop10QuestionList(strOnlineUrl);// 获得TOP10 的访问 列表
	}

	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before the switch.
		Contants.HideKeyboard(mChatActivity);

		switch (v.getId()) {
		case R.id.btnSend:
			String question = StringUtil.filterString(etSendMsg.getText()
					.toString());
			if (!StringUtil.isEmptyAndBlank(question)) {// 输入一个非空字段
				// The input box is cleared before the request, so the echo and the empty box
				// appear together.
				etSendMsg.setText(null);
				getSearchResult(question);
			}
			break;
		case R.id.btnBack:
			mChatActivity.back();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the hot questions with an empty callback; on status 200 the items become one titled
	 * entry of links with content type 1.
	 */
	private void getTop10QuestionList(String url) {

		HttpReqClient.get(url + "/searchTop10?callback=",
				new BaseAsyncHttpResponseHandler(mChatActivity) {
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {

							// The body is wrapped by the empty callback. For example, (["a","b"])
							// becomes "a","b" and splits into two items that still carry quotes,
							// which initHrefLink strips.
							String[] strTop10Arr = content
									.replace("([", "").replace("])", "")
									.split(",");

							// split never returns null, so an entry is always added; a body with
							// no items still yields a single empty link.
							if (strTop10Arr != null) {
								ChatMsgEntity cme = new ChatMsgEntity();
								cme.setText(initHrefLink("热门游戏", strTop10Arr));
								cme.setContentType(1);
								chatMsgListAdapter.chatMsgList.add(cme);
								chatMsgListAdapter.notifyDataSetChanged();
							}

						}
					};

					// Failures are ignored, so nothing is appended.
					public void onFailure(Throwable error) {

					}
				});

	}

	/**
	 * Posts the user id, reads the "return" field as a JSON string holding another object, keeps
	 * only games that have accessURL and appends them as a link entry with content type 0; a
	 * repeated game name appears twice in the list but maps to the last URL.
	 */
	private void getGameListResponse() {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", Contants.getAccountId());
		HttpReqClient.post(Contants.SERVICEID_HELP_GAME_LIST, paramsMap,
				new BaseJsonHttpResponseHandler(mChatActivity) {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						Contants.getLogUtilInstance()
								.d(jsonObject.toString());
						if (jsonObject != null) {
							try {
								JSONObject result = new JSONObject(
										jsonObject.getString("return"));
								if (result.getBoolean("success")) {
									JSONArray arr = result
											.getJSONArray("resultData");
									for (int i = 0; i < arr.length(); i++) {
										if (!arr.getJSONObject(i).isNull(
												"accessURL")) {
											String game = arr.getJSONObject(i)
													.getString("gameName");
											String url = arr.getJSONObject(i)
													.getString("accessURL");
											titleList.add(game);
											gameTitleUrlMap.put(game, url);// 建立游戏名称与访问地址的映射关系
										}
									}

									ChatMsgEntity cme = new ChatMsgEntity();
									cme.setText(initHrefLink(titleList));
									cme.setContentType(0);
									chatMsgListAdapter.chatMsgList.add(cme);
									chatMsgListAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
					}
				});
	}

	/**
	 * The question is echoed immediately as a user message (msgType false), then sent trimmed and
	 * URI-encoded.
	 */
	private void getSearchResult(String search) {
		ChatMsgEntity cme = new ChatMsgEntity();
		cme.setMsgType(false);
		cme.setIsConnectCustom(false);
		// Html.fromHtml is applied to the typed question, so any markup in it is rendered.
		cme.setText(Html.fromHtml(search));
		cme.setContentType(2);
		chatMsgListAdapter.chatMsgList.add(cme);
		chatMsgListAdapter.notifyDataSetChanged();
		HttpReqClient.get(strOnlineUrl + "/search?callback=&question="
				+ Uri.encode(search.trim()), new BaseAsyncHttpResponseHandler(
				mChatActivity) {
			public void onSuccess(int statusCode, String content) {
				if (statusCode == 200) {

					// Only the brackets of the empty callback's wrapper go; the answer keeps its own.
					String body = content.replaceAll("^\\(|\\)$", "");

					try {
						// The reply must be a JSON object with an answer key; if it is missing or
						// the body is not JSON, a JSONException is caught and nothing is added.
						JSONObject reply = new JSONObject(body);
						String answer = reply.getString("answer");

						if (StringUtil.isEmptyAndBlank(answer)) {
							answer = mChatActivity.getResources().getString(
									R.string.sorry_no_answer);
						}

						ChatMsgEntity cme = new ChatMsgEntity();
						cme.setText(Html.fromHtml(answer));
						cme.setContentType(2);
						chatMsgListAdapter.chatMsgList.add(cme);
						chatMsgListAdapter.notifyDataSetChanged();

						// Pre-increment means the first two answers get no connect entry, while
						// the third, fourth and later answers each get one.
						if (++searchCount >= 3) {
							ChatMsgEntity connectEntity = new ChatMsgEntity();
							connectEntity.setText(null);
							connectEntity.setIsConnectCustom(true);
							connectEntity.setContentType(2);
							chatMsgListAdapter.chatMsgList.add(connectEntity);
						}

						// This second refresh covers the connect entry added just above.
						chatMsgListAdapter.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			};

			public void onFailure(Throwable error) {

			};

		});

	}

	@Override
	public void search(String q, int type) {
		switch (type) {
		case 1:
			// Double quotes are replaced with spaces before the tapped question is searched.
			getSearchResult(q.replace('"', ' '));
			break;
		case 0:
			rlSendMsg.setVisibility(View.VISIBLE);
			strOnlineUrl = "http://" + gameTitleUrlMap.get(q);
			getTop10QuestionList(strOnlineUrl);

			ChatMsgEntity cme = new ChatMsgEntity();
			cme.setText(Html.fromHtml(q));
			cme.setContentType(2);
			cme.setMsgType(false);
			chatMsgListAdapter.chatMsgList.add(cme);
			chatMsgListAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * A blank title falls back to the untitled form; otherwise it writes the title line and then
	 * one link per item, with the quotes stripped and the item used as both the href and the text.
	 * A null array returns null.
	 */
	private Spanned initHrefLink(String title, String[] src) {
		if (StringUtil.isEmptyAndBlank(title)) {
			return initHrefLink(src);
		} else {
			if (src != null) {
				StringBuffer sb = new StringBuffer();
				sb.append(title + ":<br/>");
				for (int i = 0; i < src.length; i++) {
					String content = src[i].replace("\"", "");
					sb.append(String.format("<a href=\"%s\">%s</a><br/>",
							content, content));
				}

				return Html.fromHtml(sb.toString());
			}
		}

		return null;
	}

	private Spanned initHrefLink(String[] src) {
		if (src != null) {
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < src.length; i++) {
				String content = src[i].replace("\"", "");
				sb.append(String.format("<a href=\"%s\">%s</a><br/>", content,
						content));
			}

			return Html.fromHtml(sb.toString());
		}

		return null;
	}

	/**
	 * Same link format as the array form, built from the game names collected in titleList.
	 */
	private Spanned initHrefLink(List<String> list) {
		if (list != null) {
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < list.size(); i++) {
				String content = list.get(i).replace("\"", "");
				sb.append(String.format("<a href=\"%s\">%s</a><br/>", content,
						content));
			}

			return Html.fromHtml(sb.toString());
		}

		return null;
	}

}
