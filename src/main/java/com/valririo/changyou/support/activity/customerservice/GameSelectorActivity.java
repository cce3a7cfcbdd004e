/*
 * Lists games that offer online customer service and opens the matching chat. The list lives in a
 * static SelectGameAdapter, so every instance shares its rows. onResume requests the list only
 * while it is empty. Each server entry with a non-null accessURL becomes a ServiceGameInfo row,
 * and an "other games" row is appended last. Tapping that last row opens WebFeedBackActivity, and
 * any other row opens ChatActivity with the chosen entry. The header button acts as a message
 * center link only for a logged-in account, and back opens an exit confirmation.
 */
package com.valririo.changyou.support.activity.customerservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.adapter.SelectGameAdapter;
import com.valririo.changyou.support.bean.ServiceGameInfo;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择游戏Activity
 */
public class GameSelectorActivity extends BaseActivity {

	/**
	 * Read once in init. setMsgBtn checks it on each resume.
	 */
	private Account account;
	
	/** 选择游戏adapter */
	private static SelectGameAdapter selectGameAdapter;
	
	/** 消息中心按钮 */
	private Button btnMessage;
	
	/** 游戏列表listView控件 */
	private ListView lvGameList;
	/** 弹出对话框 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_selector);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A successful response always adds at least the "other games" row, so later resumes skip
		// the request. A failure or a false success flag leaves the list empty, and the next
		// resume tries again.
		if (selectGameAdapter.gameList.size() == 0) {
			getGameListResponse();
		}
		setMsgBtn();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog = Contants.initDialog(this, getString(R.string.click_to_exit), Contants.TWO_BUTTONS);
			dialog.findViewById(R.id.btnLeft).setOnClickListener(this);
			dialog.findViewById(R.id.btnRight).setOnClickListener(this);
			dialog.show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLeft:
			dialog.dismiss();
			exitApp();
			break;
			case R.id.btnRight:
			dialog.dismiss();
			break;
		// btnBack is the header button that initView turns into the message center button.
		case R.id.btnBack:
			// 消息中心
			Contants.analytics(this, "ClickMessages");
			clearMsgNum();
			startToNextActivity(new Intent(this, MessageCenterActivity.class));
			break;
		}
	}

	private void init() {
		account = DefaultAccountList.getInstance().getDefaultAccount();
		// The adapter is created once and reused by later instances, so it holds the application
		// and not this activity.
		if (selectGameAdapter == null) {
			selectGameAdapter = new SelectGameAdapter(getApplicationContext());
		}
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tvHeadTitle)).setText(R.string.select_game);
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		btnMessage = (Button) findViewById(R.id.btnBack);
		btnMessage.setBackgroundResource(R.drawable.message);
		btnMessage.setOnClickListener(this);

		lvGameList = (ListView) findViewById(R.id.lvGameList);
		lvGameList.setAdapter(selectGameAdapter);
		lvGameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一项为“其他游戏”，进入在线客服
				if (selectGameAdapter.gameList.size() == position + 1) {
					Contants.analytics(GameSelectorActivity.this, "ClickIM");
					Intent intent = new Intent(GameSelectorActivity.this, WebFeedBackActivity.class);
					GameSelectorActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(GameSelectorActivity.this, ChatActivity.class);
					Bundle bundle = new Bundle();
					// ChatActivity receives the selected entry as a Serializable under the key
					// "ServiceGameInfo".
					bundle.putSerializable("ServiceGameInfo", selectGameAdapter.gameList.get(position));
					intent.putExtras(bundle);
					GameSelectorActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 设置消息按钮信息
	 */
	private void setMsgBtn() {
		// With no account, or a blank user id or token, the button and the count label are hidden.
		// Otherwise showMsgNum fills in the count.
		if (account == null || StringUtil.isEmptyAndBlank(account.getUserId())
			|| StringUtil.isEmptyAndBlank(account.getUserToken())) {
			btnMessage.setVisibility(View.INVISIBLE);
			TextView tvMsgCount = (TextView) findViewById(R.id.tvMsgNum);
			// The count label is looked up here and guarded, so a layout without tvMsgNum does not
			// fail.
			if (tvMsgCount != null) {
				tvMsgCount.setVisibility(View.GONE);
			}

		} else {
			showMsgNum();
		}
	}

	/**
	 * 获取游戏列表信息
	 */
	private void getGameListResponse() {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// The only request parameter is userID, taken from Contants.getAccountId().
		paramsMap.put("userID", Contants.getAccountId());
		// 获得游戏列表
		HttpReqClient.post(Contants.SERVICEID_HELP_GAME_LIST, paramsMap,
			new BaseJsonHttpResponseHandler(GameSelectorActivity.this) {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					Contants.getLogUtilInstance().d(String.valueOf(jsonObject));
					// add游戏列表
					if (jsonObject != null) {
						try {
							// The "return" field holds a JSON string that is parsed again. Its
							// "success" flag decides between adding rows and showing none_games.
							JSONObject result = new JSONObject(jsonObject.getString("return"));
							if (result.getBoolean("success")) {
								JSONArray arr = result.getJSONArray("resultData");
								for (int i = 0; i < arr.length(); i++) {
									// 判断游戏是否开通了在线客服功能
									if (!arr.getJSONObject(i).isNull("accessURL")) {
										String game = arr.getJSONObject(i).getString("gameName");
										String url = arr.getJSONObject(i).getString("accessURL");
										ServiceGameInfo serviceGameInfo = new ServiceGameInfo();
										serviceGameInfo.setGameName(game);
										serviceGameInfo.setAccessUrl(url);
										selectGameAdapter.gameList.add(serviceGameInfo);
									}
								}

								// 增加“其他游戏”在最后
								ServiceGameInfo serviceGameInfo = new ServiceGameInfo();
								// This row gets only a name and no access URL, since tapping it is
								// handled by position, not by its data.
								serviceGameInfo.setGameName(GameSelectorActivity.this.getResources().getString(R.string.other_games));
								selectGameAdapter.gameList.add(serviceGameInfo);
								// Called once after all rows are added, so the list redraws a
								// single time.
								selectGameAdapter.notifyDataSetChanged();
							} else {
								GameSelectorActivity.this.toastMessage(R.string.none_games);// 获取游戏列表失败
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObject) {
					// Network or handler failures show the same none_games toast as a false
					// success flag.
					GameSelectorActivity.this.toastMessage(R.string.none_games);// 获取游戏列表失败
				}
			});
	}
}
