/*
 * Builds and drives the game lock screen. It inflates the game_locked layout, shows the default
 * account's masked name, role, game, area and server, and lists the account's games with a lock
 * status. refreshView reads the default account. An absent or unverified account clears any shown
 * list and opens a one-button dialog whose confirm leaves through back(), while a verified one
 * starts two chained posts. The first post fetches the full game ID-to-name map, and only when it
 * succeeds does the second fetch the locked-game entries, which are filtered against that map and
 * bound to a fresh GameLockedAdapter. The constructor must run before getView or refreshView,
 * since it inflates rootView and looks up every widget.
 */
package com.valririo.changyou.support.ui.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.tools.GameLockedActivity;
import com.valririo.changyou.support.adapter.GameLockedAdapter;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.GameLockedResponse;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button and the user info row, both wired in initButton.
 */
public class GameLockedView implements View.OnClickListener {

	private View rootView;
	private GameLockedActivity mGameLockedActivity;
	
	private ListView lvGameList;
	/**
	 * Entries shown in lvGameList: replaced by a new list on each successful locked-games response
	 * and emptied in place by onNotVerified.
	 */
	private List<GameLockedResponse> list;
	/**
	 * Null until the first successful locked-games response, which is why onNotVerified checks it
	 * before notifying.
	 */
	private GameLockedAdapter adapter;
	
	private ImageView ivUserAvatar;
	private TextView tvAccount, tvUserName, tvUserGame, tvUserArea, tvUserServer;//检测账号当前状态
	
	/**
	 * Last default account read by initUserInfo; if the lookup throws, it keeps whatever value it
	 * held before.
	 */
	private Account account;
	
	/**
	 * Maps game ID to game name from the first request, in response order; it is rebuilt from
	 * scratch on each success.
	 */
	private LinkedHashMap<String, String> gameList = null;
	
	public GameLockedView(GameLockedActivity act) {
		this.mGameLockedActivity = act;
		initView();
	}

	private void initView() {
		// Inflated without a parent, so the activity attaches rootView through getView.
		rootView = LayoutInflater.from(mGameLockedActivity).inflate(R.layout.game_locked, null);
		
		//初始化顶部标题
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.game_lock);
		
		lvGameList = (ListView) rootView.findViewById(R.id.lvGameList);
		
		ivUserAvatar = (ImageView) rootView.findViewById(R.id.ivUserAvatar);
		tvAccount = (TextView) rootView.findViewById(R.id.tvAccount);
		tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
		tvUserGame = (TextView) rootView.findViewById(R.id.tvGame);
		tvUserArea = (TextView) rootView.findViewById(R.id.tvArea);
		tvUserServer = (TextView) rootView.findViewById(R.id.tvServer);
		
		initButton();
	}
	
	public View getView() {
		return rootView;
	}
	
	public void setHttpReqResult(String msg) {
		
	}
	
	/**
	 * Re-reads the default account on every call, and with a verified account each call repeats
	 * both network requests.
	 */
	public void refreshView() {
		initUserInfo();
	}
	
	private void initUserInfo() {
		try {
			account = DefaultAccountList.getInstance().getDefaultAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (account != null) {
			tvAccount.setText(account.getHideUserName());
			// Each of the four fields falls back to a not-set string resource when the account
			// value is null or empty; for example, an empty role shows not_set_username_info.
			tvUserName.setText(
					(account.getRole() == null || account.getRole().equals("")) 
							? mGameLockedActivity.getResources().getString(R.string.not_set_username_info) 
									: account.getRole());
			tvUserGame.setText(
					(account.getGame() == null || account.getGame().equals("")) 
							? mGameLockedActivity.getResources().getString(R.string.not_set_game_info) 
									: account.getGame());
			tvUserArea.setText((account.getArea() == null 
					|| account.getArea().equals(""))? 
							mGameLockedActivity.getResources().getString(R.string.not_set_area_info) 
									: account.getArea());
			tvUserServer.setText(
					(account.getServer() == null || account.getServer().equals("")) 
							? mGameLockedActivity.getResources().getString(R.string.not_set_server_info) 
									: account.getServer());
			// Only a verified account triggers the network load; otherwise the dialog sends the
			// user back.
			if ((!account.isVerified())) {
				onNotVerified();
			} else {
				getGameList();
			}
		} else {
			onNotVerified();
		}
	}
	
	private void onNotVerified() {
		// Clears the current list in place and notifies the adapter, so games loaded earlier do
		// not stay visible behind the dialog.
		if (list != null) {
			list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The ONE_BUTTON dialog from Contants.initDialog supplies the btnConfirm button looked up
		// below.
		final Dialog dialog = Contants.initDialog(
				mGameLockedActivity, 
				mGameLockedActivity.getResources().getString(R.string.you_have_not_verify_phone), 
				Contants.ONE_BUTTON);
		Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mGameLockedActivity.back();
			}
			
		});
		dialog.show();
	}
	
	private void initButton() {
		Button btnBack = ((Button)rootView.findViewById(R.id.btnBack));
		btnBack.setBackgroundResource(R.drawable.back);
		btnBack.setOnClickListener(this);
		
		// The header's operation button has no use here; INVISIBLE keeps its layout space so the
		// header does not shift.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		
		rootView.findViewById(R.id.llUserInfo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llUserInfo:
			mGameLockedActivity.startToNextActivity(new Intent(mGameLockedActivity, AccountDetailActivity.class));
			break;
		case R.id.btnBack:
			mGameLockedActivity.back();
			break;
		default:
			break;
		}
	}

	/**
	 * First of two chained requests: it posts the default account's user ID and builds gameList
	 * from the gameID and gameName of each resultData entry.
	 */
	private void getGameList() {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", Contants.getDefaultAccounts().getDefaultAccount().getUserId());
		HttpReqClient.post(
				Contants.SERVICEID_GET_SUPPORT_LOCK_GAMES, 
				paramsMap,
				new BaseJsonHttpResponseHandler(mGameLockedActivity){
			@Override
			public void onSuccess(JSONObject response) {
				if (null != response) {
					Contants.getLogUtilInstance().d("---" + response.toString());
					try {
						// The payload sits under "return" as a JSON string, which is parsed again
						// into an object carrying success plus either resultData or errorCode.
						JSONObject returnJson = new JSONObject(response.getString("return"));
						boolean success = returnJson.getBoolean("success");
						if (success) {
							gameList = new LinkedHashMap<String, String>();
							JSONArray arr = returnJson.getJSONArray("resultData");
							for (int i=0; i<arr.length(); i++) {
								JSONObject game = arr.getJSONObject(i);
								// A repeated gameID keeps the later name but stays at its first
								// position in iteration order.
								gameList.put(game.getString("gameID"), game.getString("gameName"));
							}
							// The second request starts only after the map is complete, because
							// its filtering reads this map.
							getLockedGames(gameList);
						} else {
							// The errorCode is turned into a message by ErrorCodeUtil and toasted;
							// any list already shown is left unchanged.
							String errorNo = returnJson.getString("errorCode");
							mGameLockedActivity.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(errorNo));
						}
					} catch (JSONException e) {
						// A malformed body is only printed, so the user sees no message for it.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// Network failures toast a generic message after the base handler's own handling.
				mGameLockedActivity.toastMessage(R.string.internet_is_wrong);
			}
		});
	}
	
	/**
	 * Second request: each locked-game entry is kept only if its gameID has a non-blank name in
	 * map.
	 */
	private void getLockedGames(final LinkedHashMap<String, String> map) {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", Contants.getDefaultAccounts().getDefaultAccount().getUserId());
		HttpReqClient.post(
				Contants.SERVICEID_GET_LOCKED_GAMES, 
				paramsMap,
				new BaseJsonHttpResponseHandler(mGameLockedActivity){
			@Override
			public void onSuccess(JSONObject response) {
				if (null != response) {
					Contants.getLogUtilInstance().d("---" + response.toString());
					try {
						JSONObject returnJson = new JSONObject(response.getString("return"));
						boolean success = returnJson.getBoolean("success");
						if (success) {
							list = new ArrayList<GameLockedResponse>();
							GameLockedResponse gameLockedResponse;
							JSONArray arr = returnJson.getJSONArray("resultData");
							for (int i=0; i<arr.length(); i++) {
								JSONObject game = arr.getJSONObject(i);
								String gameID = game.getString("gameID");
								// For example, with map {"1":"A"} and entries for gameID 1 and 2,
								// only game 1 is listed, named A.
								if (!StringUtil.isEmptyAndBlank(map.get(gameID))) {//只显示游戏列表中已有的游戏
									gameLockedResponse = new GameLockedResponse();
									gameLockedResponse.setStrGameID(gameID);
									gameLockedResponse.setStrGameName(map.get(gameID));
								    // The enabled value is stored as the raw string from the
								    // response.
								    gameLockedResponse.setStrGameLockStatus(game.getString("enabled"));
								    list.add(gameLockedResponse);
								}
							}
							// A new adapter is built for each response rather than the old one
							// being updated, so the adapter field always refers to the current
							// list.
							adapter = new GameLockedAdapter(list, mGameLockedActivity);
							lvGameList.setAdapter(adapter);
						} else {
							String errorNo = returnJson.getString("errorCode");
							mGameLockedActivity.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(errorNo));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				mGameLockedActivity.toastMessage(R.string.internet_is_wrong);
			}
		});
	}
}
