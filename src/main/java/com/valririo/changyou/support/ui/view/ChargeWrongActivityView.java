/*
 * Builds the screen for reporting a recharge that went to the wrong game, and submits that report
 * to the server. The constructor inflates the layout, wires the click handlers and fills the
 * account block from the default account. Both game buttons open a shared list dialog, fetching
 * the game list first when it is empty, and a pick is written back onto the button that opened it.
 * Submitting validates the account and both picks, then posts the user, the account's game and the
 * two picked game names. updateAccountInfo re-reads the default account so the block can be
 * refreshed later.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeWrongActivity;
import com.valririo.changyou.support.def.GameInfo;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.StatusResponse;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.GameListUtil;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;
import com.valririo.changyou.support.util.ui.DialogList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ChargeWrongActivityView implements View.OnClickListener {

	/**
	 * The owning activity serves as the context for views, dialogs and requests, and is also used
	 * to start the account detail screen and to go back.
	 */
	private ChargeWrongActivity mChargeWrongActivity;

	private View rootView;

	private ToastUtil toastUtil;

	/**
	 * Set only by initAccount and null when there is no default account; a null value stops both
	 * the detail screen from opening and the submission.
	 */
	private Account account;

	private Button btnErrorGame;
	private Button btnRightGame;

	/**
	 * Set only from a dialog pick; submitOrder checks only that each is filled, while the request
	 * itself carries the button texts.
	 */
	private String errorGameId;

	private String rightGameId;

	private DialogList gameDialog;

	/**
	 * Name list reused by every dialog; showGamesDialog clears and refills it so its positions
	 * match the shared game list.
	 */
	private ArrayList<String> gameList;

	public ChargeWrongActivityView(ChargeWrongActivity act) {
		mChargeWrongActivity = act;
		init();
	}

	private void init() {
		rootView = LayoutInflater.from(mChargeWrongActivity).inflate(
				R.layout.charge_wrong, null);

		toastUtil = new ToastUtil(mChargeWrongActivity);

		initView();

		// Runs after initView because initAccount writes into the text views found there.
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());
	}

	private void initView() {
		((TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.charge_wrong_game);
		rootView.findViewById(R.id.llUserInfo).setOnClickListener(this);
		// INVISIBLE rather than GONE, so the header's operation button keeps its space in the
		// layout.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);

		rootView.findViewById(R.id.btnOK).setOnClickListener(this);

		btnErrorGame = (Button) rootView.findViewById(R.id.btnErrorGame);

		btnRightGame = (Button) rootView.findViewById(R.id.btnRightGame);

		btnErrorGame.setOnClickListener(this);
		btnRightGame.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens account details for a result, passing userID; with no default account it only
		// shows a toast.
		case R.id.llUserInfo:
			if (account == null) {
				toastUtil.toastMessage(R.string.set_def_account);
				break;
			}
			Intent intent = new Intent(mChargeWrongActivity,
					AccountDetailActivity.class);
			intent.putExtra("userID", account.getUserId());
			mChargeWrongActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
			break;
		case R.id.btnOK:
			submitOrder();
			break;
		case R.id.btnErrorGame:
		// Both game buttons share one path; the clicked id travels through to the dialog and
		// decides which selection is stored.
		case R.id.btnRightGame:
			initGames(v.getId());
			break;
		case R.id.btnBack:
			mChargeWrongActivity.back();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and the first one that fails shows its message, so nothing is sent; for
	 * example, picking the same game on both buttons sets both ids but still stops at the
	 * equal-names check.
	 */
	private void submitOrder() {
		Contants.analytics(mChargeWrongActivity, "SubmitMischargeTicket",
				"Action");
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();

		// The filtered button texts are both what gets compared and what is sent as the two game
		// values.
		String errorGame = StringUtil.filterString(btnErrorGame.getText()
				.toString());
		String correctGame = StringUtil.filterString(btnRightGame.getText()
				.toString());

		// A missing account is only logged here; the user sees no message.
		if (account == null) {
			Contants.getLogUtilInstance().e("account is null");
		} else if (StringUtil.isEmptyAndBlank(errorGameId)) {
			toastUtil.toastMessage(R.string.error_game_is_null, false);
		} else if (StringUtil.isEmptyAndBlank(rightGameId)) {
			toastUtil.toastMessage(R.string.correct_game_is_null, false);
		} else if (errorGame.equals(correctGame)) {
			toastUtil.toastMessage(R.string.error_game_equal_correct_game_is_null,
					false);
		} else if (StringUtil.isEmptyAndBlank(account.getGameId())) {// 先要确认游戏信息
			toastUtil.toastMessage(R.string.set_account_game_info);
		} else {
			paramsMap.put("userID", account.getUserId());
			// The account's own game id goes out as gameID, separate from the two picked game
			// names.
			paramsMap.put("gameID", account.getGameId());
			paramsMap.put("rechargeErrorGame", errorGame);
			paramsMap.put("rechargeRightGame", correctGame);

			// Each outcome (success, server error code, network failure) records its own analytics
			// result before toasting; the network-failure override does not call super.
			HttpReqClient.post(Contants.SERVICEID_SEND_CHARGING_WRONG_GAME_PAYMENT_ISSUE,
					paramsMap, new BaseJsonHttpResponseHandler(
							mChargeWrongActivity) {

						@Override
						public void onGetSuccessJson(JSONObject response) {
							super.onGetSuccessJson(response);
							Contants.analytics(mChargeWrongActivity,
									"SubmitMischargeTicket", "Success");
							toastUtil.toastMessage(R.string.request_sucess,
									true);
						}

						@Override
						public void onGetFailure(int errorCode) {
							super.onGetFailure(errorCode);
							Contants.analytics(mChargeWrongActivity,
									"SubmitMischargeTicket", "Failed");
							toastUtil.toastMessage(Contants
									.getHttpErrorMsg(errorCode));
						}

						@Override
						public void onFailure(Throwable error) {
							Contants.analytics(mChargeWrongActivity,
									"SubmitMischargeTicket", "Failed");
							toastUtil
									.toastMessage(R.string.internet_is_wrong);
						}

					});
		}
	}

	/**
	 * Fetches the game list only when the shared list is null or empty and opens the dialog from
	 * the callback; otherwise it opens the dialog right away.
	 */
	private void initGames(final int btnId) {
		if (gameList == null) {
			gameList = new ArrayList<String>();
		}

		List<GameInfo> games = GameListUtil.getInstance().getGameList();
		if (games == null || games.isEmpty()) {
			GameListUtil.getInstance().init(mChargeWrongActivity,
					new BaseJsonHttpResponseHandler(mChargeWrongActivity) {
						@Override
						public void onGetSuccessJson(JSONObject response) {
							super.onGetSuccessJson(response);

							Contants.getLogUtilInstance().e(
									response.toString());

							// The status wrapper is parsed first; the game list is parsed only
							// when it reports success, and otherwise the server's error code is
							// mapped to a message.
							StatusResponse sr = new Gson().fromJson(response
									.toString(), StatusResponse.class);

							if (sr.isSuccess()) {
								GameListUtil.getInstance().parseGame(
										response.toString());
								// Shown only after parseGame, so the dialog reads a filled list.
								showGamesDialog(btnId);
							} else {
								mChargeWrongActivity.toastMessage(ErrorCodeUtil
										.getInstance().getErrorMsg(
												sr.getErrorCode()));
							}

						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							mChargeWrongActivity
									.toastMessage(R.string.internet_is_wrong);
						}

						@Override
						public void onGetFailure(int errorCode) {
							super.onGetFailure(errorCode);
							toastUtil.toastMessage(Contants
									.getHttpErrorMsg(errorCode));
						}

					});
		} else {
			showGamesDialog(btnId);
		}
	}

	/**
	 * Rebuilds the names from the shared list on every call, so a list refreshed elsewhere shows
	 * up here.
	 */
	private void showGamesDialog(final int btnId) {
		gameList.clear();

		for (GameInfo game : GameListUtil.getInstance().getGameList()) {
			gameList.add(game.getGameName());
		}

		gameDialog = new DialogList(mChargeWrongActivity, gameList);
		gameDialog.setOnItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Any id other than btnErrorGame is treated as the correct-game button.
				if (R.id.btnErrorGame == btnId) {
					errorGameId = GameListUtil.getInstance().getGameList()
							.get(position).getGameId();
				} else {
					rightGameId = GameListUtil.getInstance().getGameList()
							.get(position).getGameId();
				}

				((Button) rootView.findViewById(btnId)).setText(gameList
						.get(position));
			}
		});

		gameDialog.show();
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Stores the account even when it is null; in that case the text views keep whatever they
	 * showed before, otherwise each empty or blank field shows its placeholder string.
	 */
	private void initAccount(Account account) {
		this.account = account;
		if (account != null) {
			if (!StringUtil.isEmptyAndBlank(account.getHideUserName())) {
				((TextView) rootView.findViewById(R.id.tvAccount))
						.setText(account.getHideUserName());// 账号
			} else {
				((TextView) rootView.findViewById(R.id.tvAccount))
						.setText(R.string.has_not_get_user_info);
			}

			if (!StringUtil.isEmptyAndBlank(account.getGame())) {
				((TextView) rootView.findViewById(R.id.tvGame)).setText(account
						.getGame());// 游戏名称
			} else {
				((TextView) rootView.findViewById(R.id.tvGame))
						.setText(R.string.not_set_game_info);
			}

			if (!StringUtil.isEmptyAndBlank(account.getArea())) {
				((TextView) rootView.findViewById(R.id.tvArea)).setText(account
						.getArea());// 大区
			} else {
				((TextView) rootView.findViewById(R.id.tvArea))
						.setText(R.string.not_set_area_info);
			}

			if (!StringUtil.isEmptyAndBlank(account.getServer())) {
				((TextView) rootView.findViewById(R.id.tvServer))
						.setText(account.getServer());// 区服
			} else {
				((TextView) rootView.findViewById(R.id.tvServer))
						.setText(R.string.not_set_server_info);
			}

			if (!StringUtil.isEmptyAndBlank(account.getRole())) {
				((TextView) rootView.findViewById(R.id.tvUserName))
						.setText(account.getRole());// 角色名
			} else {
				((TextView) rootView.findViewById(R.id.tvUserName))
						.setText(R.string.not_set_username_info);
			}
		}
	}

	/**
	 * Re-reads the default account, so changes made to it elsewhere appear here once this is
	 * called.
	 */
	public void updateAccountInfo() {
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());
	}

}
