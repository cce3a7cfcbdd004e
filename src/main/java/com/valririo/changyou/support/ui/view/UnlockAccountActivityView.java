/*
 * Shows an unlock-account form for the default account and submits an unlock request for it. On
 * construction it inflates the layout, wires the clicks and copies the default account's fields
 * into text views, using a placeholder string for each blank field. Tapping the game field asks
 * the HTTP adapter for the supported games, with this object as the callback. onRequestSuccess
 * stores the returned name-to-id map and opens a picker whose choice sets gameId and the field's
 * text. The OK button posts the user, game, area, server and role to the unlock service, and all
 * clicks are ignored while no default account is loaded.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.servicecenter.UnlockAccountActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.ReqResult;
import com.valririo.changyou.support.intrface.IHttpReqResult;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;
import com.valririo.changyou.support.util.ui.DialogList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnlockAccountActivityView implements View.OnClickListener ,IHttpReqResult{

	private UnlockAccountActivity mUnlockAccountActivity;
	private View rootView;
	private ToastUtil toastUtil;

	/**
	 * Holds the id of the game picked in the dialog; it stays unset until a pick is made, and
	 * submitOrder refuses to send without it.
	 */
	private String gameId;
	/**
	 * Maps each game's display name to its id, as returned by the supported-games request.
	 */
	private Map<String,String> supportGames;
	private ArrayList<String> gameList;

	private DialogList gameDialog;
	private TextView tvUnlockGame;

	private Account account;
	
	public UnlockAccountActivityView(UnlockAccountActivity act){
		this.mUnlockAccountActivity = act;
		init();
	}
	
	private void init(){
		this.rootView = LayoutInflater.from(mUnlockAccountActivity).inflate(R.layout.unlock_account, null);
		toastUtil = new ToastUtil(mUnlockAccountActivity);
		initView();
		// The default account is read only here and in updateAccountInfo, so a later change of
		// default shows up only after updateAccountInfo is called.
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());
	}

	private void initView(){
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.unlock_account);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnOK).setOnClickListener(this);
		rootView.findViewById(R.id.btnOK).setOnClickListener(this);
		rootView.findViewById(R.id.llUserInfo).setOnClickListener(this);
		tvUnlockGame = (TextView) rootView.findViewById(R.id.tvUnlockGame);
		tvUnlockGame.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// With no account loaded, every click listed below, back included, does nothing.
		if(account == null){
			return;
		}
		switch(view.getId()){
		case R.id.llUserInfo:
			Intent intent = new Intent(mUnlockAccountActivity, AccountDetailActivity.class);
			intent.putExtra("userID", account.getUserId());
			// The result comes back to the activity's onActivityResult under
			// REQUEST_CODE_ACCOUNT_DETAIL.
			mUnlockAccountActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
			break;
		case R.id.btnOK:
			submitOrder();
			break;
		case R.id.btnBack:
			mUnlockAccountActivity.back();
			break;
		case R.id.tvUnlockGame:
			// A new request is sent on each tap; the dialog opens only when onRequestSuccess
			// receives a non-empty map.
			Contants.getHttpReqAdapter().getSupportGames(account.getUserId(),mUnlockAccountActivity,this);
			break;

		}
	}
	
	/**
	 * 展示游戏对话框
	 */
	private void showGamesDialog() {
		// The list is rebuilt from the map's keys in the map's iteration order, and item positions
		// in the dialog index into this same list.
		gameList = new ArrayList<String>();
		for (Iterator<?> iterator = supportGames.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			gameList.add(key);
		}
		gameDialog = new DialogList(mUnlockAccountActivity, gameList);
		gameDialog.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked position is turned back into a name and then into an id; with keys
				// [A, B], picking position 1 sets gameId to the id stored for B and shows B.
				gameId = supportGames.get(gameList.get(position));
				tvUnlockGame.setText(gameList.get(position));
			}
		});
		gameDialog.show();
	}
	
	/**
	 * 提交解锁工单
	 */
	private void submitOrder(){
		// LinkedHashMap keeps insertion order, so the parameters are passed in the order they are
		// put.
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// The attempt is logged before validation, so submits stopped for a missing game are
		// counted too.
		Contants.analytics(mUnlockAccountActivity, "SubmitUnlockTicket", "Action");
		if(account != null){
			// A gameId that StringUtil reports as empty or blank stops the submit with a prompt
			// and sends no request.
			if(StringUtil.isEmptyAndBlank(gameId)){
				mUnlockAccountActivity.toastMessage(R.string.please_select_unlock_game);
			}else{
				paramsMap.put("userID", account.getUserId());
				paramsMap.put("gameID", gameId);
				paramsMap.put("area", account.getArea());
				paramsMap.put("server", account.getServer());
				paramsMap.put("role", account.getRole());
				HttpReqClient.post(Contants.SERVICEID_UNLOCK_ACCOUNT, paramsMap, new BaseJsonHttpResponseHandler(mUnlockAccountActivity) {
					@Override
					public void onGetSuccessJson(JSONObject response) {
						// The base handler's success handling runs first, then the success event
						// is logged and a toast is shown.
						super.onGetSuccessJson(response);
						Contants.analytics(mUnlockAccountActivity, "SubmitUnlockTicket", "Success");
						toastUtil.toastMessage(R.string.request_sucess,true);
					}

					@Override
					public void onGetFailure(int errorCode) {
						super.onGetFailure(errorCode);
						Contants.analytics(mUnlockAccountActivity, "SubmitUnlockTicket", "Failed");
						toastUtil.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(errorCode));
					}

					@Override
					public void onFailure(Throwable error) {
						Contants.analytics(mUnlockAccountActivity, "SubmitUnlockTicket", "Failed");
						toastUtil.toastMessage(R.string.internet_is_wrong);
					}

				});
			}
		}
	}

	public View getView() {
		return rootView;
	}

	/**
	 * The account is stored even when null, which turns onClick into a no-op; each text field
	 * falls back to its own placeholder string when the value is blank.
	 */
	private void initAccount(Account account){
		this.account = account;
		if(account != null){
			if(!StringUtil.isEmptyAndBlank(account.getHideUserName())){
				((TextView)rootView.findViewById(R.id.tvAccount)).setText(account.getHideUserName());
			}else{
				((TextView)rootView.findViewById(R.id.tvAccount)).setText(R.string.has_not_get_user_info);
			}

			if(!StringUtil.isEmptyAndBlank(account.getGame())){
				((TextView)rootView.findViewById(R.id.tvGame)).setText(account.getGame());
			}else{
				((TextView)rootView.findViewById(R.id.tvGame)).setText(R.string.not_set_game_info);
			}

			if(!StringUtil.isEmptyAndBlank(account.getArea())){
				((TextView)rootView.findViewById(R.id.tvArea)).setText(account.getArea());
			}else{
				((TextView)rootView.findViewById(R.id.tvArea)).setText(R.string.not_set_area_info);
			}

			if(!StringUtil.isEmptyAndBlank(account.getServer())){
				((TextView)rootView.findViewById(R.id.tvServer)).setText(account.getServer());
			}else{
				((TextView)rootView.findViewById(R.id.tvServer)).setText(R.string.not_set_server_info);
			}

			if(!StringUtil.isEmptyAndBlank(account.getRole())){
				((TextView)rootView.findViewById(R.id.tvUserName)).setText(account.getRole());
			}else{
				((TextView)rootView.findViewById(R.id.tvUserName)).setText(R.string.not_set_username_info);
			}
		}
	}
	
	/**
	 * 更新页面所更新账号的信息
	 */
	public void updateAccountInfo(){
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());
	}

	@Override
	public void onRequestSuccess(ReqResult rs) {
		// The result object is cast without a check to a name-to-id map; a null or empty map opens
		// no dialog and shows no message.
		supportGames = (Map<String, String>) rs.obj;
		if(supportGames != null && supportGames.size() >= 1){
			showGamesDialog();
		}
	}

	@Override
	public void onRequestFailed(ReqResult rs) {
		// The error text carried by the failed result is shown as a toast.
		toastUtil.toastMessage(rs.getError());
	}
}
