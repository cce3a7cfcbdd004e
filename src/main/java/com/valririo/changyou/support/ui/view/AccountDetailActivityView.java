/*
 * Edits the game, area, server and role stored for one account. The account is picked by the
 * "userID" intent extra, or the default account if that is not found, and its stored values
 * prefill the form. Picking is chained. The game list comes from GameListUtil, fetched first if
 * empty. The area list needs a game id, and the server list needs an area id. Each list is parsed
 * into info objects and shown in a DialogList. A pick stores the id in a field and the name on its
 * button. Confirming writes the picks into the account, saves it through DefaultAccountList and
 * finishes with RESULT_OK.
 */
package com.valririo.changyou.support.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.def.AreaInfo;
import com.valririo.changyou.support.def.GameInfo;
import com.valririo.changyou.support.def.ServerInfo;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.GameListUtil;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ui.DialogList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailActivityView implements View.OnClickListener {
	private AccountDetailActivity mAccountDetailActivity;
	private View rootView;
	private EditText etRoleName;
	private ImageView ivUserAvatar;
	/**
	 * Name lists shown in the dialogs. Each position matches the same index in the game list or in
	 * areaInfoList and serverInfoList. Each list is created lazily on first use and cleared before
	 * it is refilled.
	 */
	private ArrayList<String> gameList, areaList, serverList;
	private DialogList gameDialog, areaDialog, serverDialog;
	/**
	 * Ids of the current picks, seeded from the account's stored ids. An empty string means a
	 * changed upstream pick has reset the value.
	 */
	private String gameId, gameAreaId, gameServerId;
	private Account account;
	/**
	 * The intent's user id. It is used to look up the account and is sent as userID in the area
	 * and server requests.
	 */
	private String userId;
	/**
	 * Replaced on each successful area or server response. These lists back the item positions of
	 * the open dialog.
	 */
	private ArrayList<AreaInfo> areaInfoList;
	private ArrayList<ServerInfo> serverInfoList;

	public AccountDetailActivityView(AccountDetailActivity act) {
		this.mAccountDetailActivity = act;
		init();
	}

	/**
	 * The views must be found before initAccount runs, because initAccount writes the account's
	 * values into the buttons and the role field.
	 */
	private void init() {
		rootView = LayoutInflater.from(mAccountDetailActivity).inflate(
				R.layout.account_detail, null);
		(
						(TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.account_detail);
		ivUserAvatar = ((ImageView) rootView.findViewById(R.id.ivUserAvatar));
		rootView.findViewById(R.id.btnOperation)
				.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnOK).setOnClickListener(this);
		rootView.findViewById(R.id.btnBack)
				.setOnClickListener(this);
		rootView.findViewById(R.id.btnGameSel).setOnClickListener(this);
		rootView.findViewById(R.id.btnAreaSel).setOnClickListener(this);
		rootView.findViewById(R.id.btnServerSel).setOnClickListener(this);
		etRoleName = ((EditText) rootView.findViewById(R.id.etRoleName));

		initAccount();
	}

	/**
	 * A cached, non-empty game list is shown straight away. Otherwise GameListUtil.init requests
	 * it; on success the reply is parsed into GameListUtil and the dialog opens. Each failure path
	 * shows a toast.
	 */
	private void initGames() {
		if (gameList == null) {
			gameList = new ArrayList<String>();
		}

		List<GameInfo> games = GameListUtil.getInstance().getGameList();
		if (games == null || games.isEmpty()) {
			GameListUtil.getInstance().init(mAccountDetailActivity,
					new BaseJsonHttpResponseHandler(mAccountDetailActivity) {
						@Override
						public void onGetSuccessJson(JSONObject response) {
							super.onGetSuccessJson(response);
							Contants.getLogUtilInstance().e(
									response.toString());
							GameListUtil.getInstance().parseGame(
									response.toString());
							showGamesDialog();
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							mAccountDetailActivity
									.toastMessage(R.string.internet_is_wrong);
						}

						@Override
						public void onGetFailure(int errorCode) {
							super.onGetFailure(errorCode);
							mAccountDetailActivity.toastMessage(ErrorCodeUtil
									.getInstance().getErrorMsg(errorCode));
						}
					});

		} else {
			showGamesDialog();
		}
	}

	private void showGamesDialog() {
		// Rebuilt from GameListUtil on every open, and a new DialogList is made each time, so
		// names always track the current cache.
		gameList.clear();
		for (GameInfo game : GameListUtil.getInstance().getGameList()) {
			gameList.add(game.getGameName());
		}
		gameDialog = new DialogList(mAccountDetailActivity, gameList);
		gameDialog.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes the same cached list the names came from. For
				// example, position 2 gives the third game's id and the third name.
				String gameIdTmp = GameListUtil.getInstance().getGameList()
						.get(position).getGameId();
				((Button) rootView.findViewById(R.id.btnGameSel))
						.setText(gameList.get(position));
				// A different game resets the area and server to empty. getServerList then treats
				// them as unset, and flushAccountsInfo clears them. Re-picking the same game keeps
				// them.
				if (!gameIdTmp.equals(gameId)) {
					gameAreaId = "";
					((Button) rootView.findViewById(R.id.btnAreaSel)).setText("");
					((Button) rootView.findViewById(R.id.btnAreaSel))
							.setHint(R.string.area_select);
					gameServerId = "";
					((Button) rootView.findViewById(R.id.btnServerSel)).setText("");
					((Button) rootView.findViewById(R.id.btnServerSel))
							.setHint(R.string.server_select);
				}
				// Assigned only after the comparison above, so the comparison still sees the
				// previous game id.
				gameId = gameIdTmp;
			}
		});
		gameDialog.show();
	}

	/**
	 * Needs areaList, created in initAreas, and areaInfoList, filled by parseArea before this
	 * call.
	 */
	private void showAreasDialog() {
		areaList.clear();

		for (AreaInfo ai : areaInfoList) {

			areaList.add(ai.getGameAreaName());
		}

		areaDialog = new DialogList(mAccountDetailActivity, areaList);
		areaDialog.setOnItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String gameAreaIdTmp = areaInfoList.get(position)
						.getGameAreaId();
				((Button) rootView.findViewById(R.id.btnAreaSel))
						.setText(areaList.get(position));
				// A different area clears only the server. The game id stays.
				if (!gameAreaIdTmp.equals(gameAreaId)) {

					gameServerId = "";
					((Button) rootView.findViewById(R.id.btnServerSel)).setText("");
					((Button) rootView.findViewById(R.id.btnServerSel))
							.setHint(R.string.server_select);
				}
				// Set after the comparison for the same reason as gameId: tapping the same area
				// twice keeps the chosen server.
				gameAreaId = gameAreaIdTmp;
			}

		});
		areaDialog.show();

	}

	/**
	 * A blank game id only shows a toast and sends no request. Otherwise userID and gameID are
	 * posted, and the reply is turned into a dialog by parseArea.
	 */
	private void getAreaList() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		if (StringUtil.isEmptyAndBlank(gameId)) {

			mAccountDetailActivity.toastMessage(R.string.game_is_null);
		} else {

			map.put("userID", userId);
			map.put("gameID", gameId);
			HttpReqClient.post(
					Contants.SERVICEID_GET_GAME_AREA_LIST,
					map,
					new BaseJsonHttpResponseHandler(mAccountDetailActivity) {

						@Override
						public void onGetSuccessJson(JSONObject response) {
							super.onGetSuccessJson(response);
							Contants.getLogUtilInstance().i(
									response.toString());
							parseArea(response.toString());
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							mAccountDetailActivity
									.toastMessage(R.string.internet_is_wrong);
						}

						@Override
						public void onGetFailure(int code) {
							super.onGetFailure(code);
							mAccountDetailActivity.toastMessage(ErrorCodeUtil
									.getInstance().getErrorMsg(code));
						}

					});

		}
	}

	/**
	 * Malformed JSON is printed and ignored. If resultData is missing or is not an array, no
	 * dialog opens and areaInfoList keeps its earlier contents.
	 */
	private void parseArea(String strAreas) {
		JSONObject areaJson = null;
		try {
			areaJson = new JSONObject(strAreas);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		JSONArray areaArray = null;
		if (areaJson != null) {
			areaArray = areaJson.optJSONArray("resultData");
		}
		if (areaArray != null) {
			// The anonymous TypeToken subclass keeps the generic List<AreaInfo> type, which Gson
			// needs to build AreaInfo elements.
			areaInfoList = new Gson().fromJson(areaArray.toString(),
					new TypeToken<List<AreaInfo>>() {
					}.getType());
			showAreasDialog();
		}

	}

	/**
	 * areaList must exist before the request, because showAreasDialog clears it when the reply
	 * arrives.
	 */
	private void initAreas() {
		if (areaList == null) {

			areaList = new ArrayList<String>();
		}
		getAreaList();

	}

	private void initServers() {
		if (serverList == null) {

			serverList = new ArrayList<String>();
		}
		getServerList();

	}

	/**
	 * Needs a non-blank area id. For example, after a new game is picked, gameAreaId is "", so
	 * tapping the server button only shows the area_is_null toast until an area is picked.
	 */
	private void getServerList() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		if (StringUtil.isEmptyAndBlank(gameAreaId)) {

			mAccountDetailActivity.toastMessage(R.string.area_is_null);
		} else {

			map.put("userID", userId);
			map.put("gameID", gameId);
			map.put("gameAreaID", gameAreaId);
			HttpReqClient.post(
					Contants.SERVICEID_GET_GAME_SERVER_LIST,
					map,
					new BaseJsonHttpResponseHandler(mAccountDetailActivity) {

						@Override
						public void onGetSuccessJson(JSONObject response) {
							super.onGetSuccessJson(response);
							Contants.getLogUtilInstance().i(
									response.toString());
							parseServer(response.toString());
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							mAccountDetailActivity
									.toastMessage(R.string.internet_is_wrong);
						}

						@Override
						public void onGetFailure(int code) {
							super.onGetFailure(code);
							mAccountDetailActivity.toastMessage(ErrorCodeUtil
									.getInstance().getErrorMsg(code));
						}

					});

		}
	}

	/**
	 * Same failure behaviour as parseArea. Each resultData element becomes one ServerInfo.
	 */
	private void parseServer(String strServer) {
		JSONObject serverJson = null;
		try {
			serverJson = new JSONObject(strServer);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		JSONArray serverArray = null;
		if (serverJson != null) {
			serverArray = serverJson.optJSONArray("resultData");
		}
		if (serverArray != null) {
			serverInfoList = new Gson().fromJson(serverArray.toString(),
					new TypeToken<List<ServerInfo>>() {
					}.getType());
			showServersDialog();
		}

	}

	private void showServersDialog() {

		// Server names are rebuilt from the freshly parsed serverInfoList, so each position
		// matches its ServerInfo.
		serverList.clear();
		for (ServerInfo serverInfo : serverInfoList) {
			serverList.add(serverInfo.getGameServerName());
		}

		serverDialog = new DialogList(mAccountDetailActivity, serverList);
		serverDialog.setOnItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The server is the last link in the chain, so a pick here resets nothing else.
				gameServerId = serverInfoList.get(position).getGameServerId();
				((Button) rootView.findViewById(R.id.btnServerSel))
						.setText(serverList.get(position));

			}

		});

		serverDialog.show();

	}

	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Game selection needs a loaded account. Area and server taps instead depend on the id
		// checks in getAreaList and getServerList.
		case R.id.btnGameSel:
			if (account != null)
				initGames();
			break;
		case R.id.btnAreaSel:
			initAreas();
			break;
		case R.id.btnServerSel:
			initServers();
			break;
		// Confirm saves the picks and closes the screen. Back is handed to the activity without
		// saving.
		case R.id.btnOK:
			flushAccountsInfo();
			break;
		case R.id.btnBack:
			mAccountDetailActivity.back();
			break;

		default:
			break;
		}
	}

	public Account getAccount() {
		return account;
	}

	/**
	 * The account is looked up by the intent's userID; if none matches, the default account is
	 * used. If neither exists, the form stays empty, and confirming only logs an error.
	 */
	private void initAccount() {

		userId = mAccountDetailActivity.getIntent().getStringExtra("userID");
		account = DefaultAccountList.getInstance().getAccount(userId);
		if (account == null) {

			account = DefaultAccountList.getInstance().getDefaultAccount();
		}
		if (account != null) {
			// The account is also handed to the activity, so the activity can reach the same
			// account object.
			mAccountDetailActivity.setAccount(account);
			((TextView) rootView.findViewById(R.id.tvAccount)).setText(account
					.getHideUserName());
			loadUserIcon();
			gameId = account.getGameId();
			gameAreaId = account.getAreaId();
			gameServerId = account.getServerId();
			// Each stored name fills its control only when it is non-blank, so empty values leave
			// the button hints visible.
			if (!StringUtil.isEmptyAndBlank(account.getGame())) {
				((Button) rootView.findViewById(R.id.btnGameSel))
						.setText(account.getGame());
			}
			if (!StringUtil.isEmptyAndBlank(account.getArea())) {
				((Button) rootView.findViewById(R.id.btnAreaSel))
						.setText(account.getArea());
			}
			if (!StringUtil.isEmptyAndBlank(account.getServer())) {
				((Button) rootView.findViewById(R.id.btnServerSel))
						.setText(account.getServer());
			}
			if (!StringUtil.isEmptyAndBlank(account.getRole())) {
				((EditText) rootView.findViewById(R.id.etRoleName))
						.setText(account.getRole());
			}
		}
	}

	private void loadUserIcon() {
		if (account != null) {
			if (ivUserAvatar == null) {
			}
		}
	}

	/**
	 * Only a game with a non-empty id, an area or server with an id (cleared when a new game or
	 * area reset it to ""), or a non-empty filtered role overwrite the account. Others keep their
	 * stored values. After saving, the accounts are refreshed and the screen finishes with
	 * RESULT_OK.
	 */
	private void flushAccountsInfo() {
		// The role is filtered before the blank check, so text that is blank after filtering
		// leaves the stored role unchanged.
		String role = StringUtil.filterString(etRoleName.getText().toString());

		if (account == null) {
			Contants.getLogUtilInstance().e("Sava account Error!!!");
		} else {
			if (!StringUtil.isEmptyAndBlank(gameId)) {

				account.setGame(((Button) rootView
						.findViewById(R.id.btnGameSel)).getText().toString());
				account.setGameId(gameId);
			}
			if (gameAreaId != null) {
				account.setArea(((Button) rootView.findViewById(R.id.btnAreaSel))
						.getText().toString());
				account.setAreaId(gameAreaId);
			}
			if (gameServerId != null) {

				account.setServer(((Button) rootView
						.findViewById(R.id.btnServerSel)).getText().toString());
				account.setServerId(gameServerId);
			}
			if (!StringUtil.isEmptyAndBlank(role))
				account.setRole(role);

			// The account is updated in the store before the refresh, so the refreshed list
			// includes the new values.
			DefaultAccountList.getInstance().updateAccountInfo(account);
			DefaultAccountList.getInstance().refreshAccounts();
			// RESULT_OK tells the activity that started this screen for a result that the account
			// was saved.
			mAccountDetailActivity.setResult(Activity.RESULT_OK);
			mAccountDetailActivity.finish();

		}
	}

}
