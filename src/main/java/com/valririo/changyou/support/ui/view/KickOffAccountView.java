/*
 * Builds the kick-off-line screen. It shows the default account's masked name, role, game, area
 * and server, and posts a kick-off request for that account's game, area and server when btnKick
 * is tapped. refreshView re-reads the default account and, if it is absent or unverified, shows a
 * one-button dialog whose confirm leaves the screen. sendRequest checks the game, area and server
 * IDs in that order and toasts the first blank one; only when all three are set does it post.
 * Results are reported as toasts and analytics events. Tapping the user info row opens account
 * details, with the result delivered to the activity.
 */
package com.valririo.changyou.support.ui.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.tools.KickOffAccountActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KickOffAccountView implements View.OnClickListener {

	private View rootView;
	private KickOffAccountActivity mKickOffAccountActivity;
	
	private ImageView ivUserAvatar;
	private TextView tvAccount, tvUserName, tvUserGame, tvUserArea, tvUserServer;//检测账号当前状态
	
	/**
	 * Set by initUserInfo; the user info click reads its user ID, so refreshView must have run
	 * with an account first.
	 */
	private Account account;
	
	public KickOffAccountView(KickOffAccountActivity act) {
		this.mKickOffAccountActivity = act;
		initView();
	}

	private void initView() {
		// Inflated without a parent; the activity attaches rootView through getView.
		rootView = LayoutInflater.from(mKickOffAccountActivity).inflate(R.layout.kick_off_account, null);
		
		//初始化顶部标题
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.game_kicks_off_line);
		
		ivUserAvatar = (ImageView) rootView.findViewById(R.id.ivUserAvatar);
		tvAccount = (TextView) rootView.findViewById(R.id.tvAccount);
		tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
		tvUserGame = (TextView) rootView.findViewById(R.id.tvGame);
		tvUserArea = (TextView) rootView.findViewById(R.id.tvArea);
		tvUserServer = (TextView) rootView.findViewById(R.id.tvServer);
		
		initButton();
	}
	
	public void refreshView() {
		// The constructor only finds widgets, so this call is what fills the account fields.
		initUserInfo();
	}
	
	public View getView() {
		return rootView;
	}
	
	public void setHttpReqResult(String msg) {
		
	}
	
	private void initUserInfo() {
		try {
			account = DefaultAccountList.getInstance().getDefaultAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (account != null) {
			tvAccount.setText(account.getHideUserName());
			// Each field falls back to a not-set string resource when null or empty; for example,
			// a null server shows not_set_server_info.
			tvUserName.setText(
					(account.getRole() == null || account.getRole().equals("")) 
							? mKickOffAccountActivity.getResources().getString(R.string.not_set_username_info) 
									: account.getRole());
			tvUserGame.setText(
					(account.getGame() == null || account.getGame().equals("")) 
							? mKickOffAccountActivity.getResources().getString(R.string.not_set_game_info) 
									: account.getGame());
			tvUserArea.setText((account.getArea() == null 
					 || account.getArea().equals("")) 
							 ? mKickOffAccountActivity.getResources().getString(R.string.not_set_area_info) 
									 : account.getArea());
			tvUserServer.setText(
					(account.getServer() == null || account.getServer().equals("")) 
							? mKickOffAccountActivity.getResources().getString(R.string.not_set_server_info) 
									: account.getServer());
			// A verified account needs no further loading here; requests are sent only from
			// btnKick.
			if (!account.isVerified()) {
				onNotVerified();
			}
		} else {
			onNotVerified();
		}
	}
	
	private void onNotVerified() {
		// Confirming this one-button dialog dismisses it and leaves the screen through back().
		final Dialog dialog = Contants.initDialog(
				mKickOffAccountActivity, 
				mKickOffAccountActivity.getResources().getString(R.string.you_have_not_verify_phone), 
				Contants.ONE_BUTTON);
		Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mKickOffAccountActivity.back();
			}
			
		});
		dialog.show();
	}
	
	private void initButton() {
		Button btnBack = ((Button)rootView.findViewById(R.id.btnBack));
		btnBack.setBackgroundResource(R.drawable.back);
		btnBack.setOnClickListener(this);
		
		// The header's operation button is unused here; INVISIBLE keeps its layout space.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		
		rootView.findViewById(R.id.btnKick).setOnClickListener(this);
		rootView.findViewById(R.id.llUserInfo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llUserInfo:
			Intent intent = new Intent(mKickOffAccountActivity, AccountDetailActivity.class);
			// The user ID extra comes from the account last read by initUserInfo, and the result
			// returns to the activity under REQUEST_CODE_ACCOUNT_DETAIL.
			intent.putExtra("userID", account.getUserId());
			mKickOffAccountActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
			break;
		case R.id.btnBack:
			mKickOffAccountActivity.back();
			break;
		case R.id.btnKick:
			sendRequest();
			break;
		default:
			break;
		}
	}

	private void sendRequest() {
		// The game, area and server IDs are read from the default account at tap time, not from
		// the text shown in the fields.
		String gameId = Contants.getDefaultAccounts().getDefaultAccount().getGameId();
		String areaId = Contants.getDefaultAccounts().getDefaultAccount().getAreaId();
		String serverId = Contants.getDefaultAccounts().getDefaultAccount().getServerId();
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// userID comes from Contants.getAccountId, not from the account object that supplies the
		// other three values.
		paramsMap.put("userID", Contants.getAccountId());
		paramsMap.put("gameID", gameId);
		paramsMap.put("areaID", areaId);
		paramsMap.put("serverID", serverId);
		// The Action event is logged on every tap, before validation, so it also counts taps that
		// fail the checks below.
		Contants.analytics(mKickOffAccountActivity, "ClickKickOff", "Action");
		
		// Checks run in the order game, area, server; for example, a blank area with a set game
		// toasts area_is_null and sends nothing.
		if (StringUtil.isEmptyAndBlank(gameId)) {
			mKickOffAccountActivity.toastMessage(R.string.game_is_null);
		} else if (StringUtil.isEmptyAndBlank(areaId)) {
			mKickOffAccountActivity.toastMessage(R.string.area_is_null);
		} else if (StringUtil.isEmptyAndBlank(serverId)) {
			mKickOffAccountActivity.toastMessage(R.string.server_is_null);
		} else {		
			HttpReqClient.post(
					Contants.SERVICEID_KICK_OFF_ACCOUNT, 
					paramsMap,
					new BaseJsonHttpResponseHandler(mKickOffAccountActivity){
				@Override
				public void onSuccess(JSONObject response) {
					System.out.println("踢人----返回结果：" + response);
					// The Success event counts any successful HTTP response, including a body
					// whose success flag is false.
					Contants.analytics(mKickOffAccountActivity, "ClickKickOff", "Success");
					if (null != response) {
						try {
							// The reply's "return" field holds a JSON string that is parsed again
							// for success and errorCode.
							JSONObject returnJson = new JSONObject(response.getString("return"));
							boolean success = returnJson.getBoolean("success");
							if (success) {
								mKickOffAccountActivity.toastMessage(R.string.kick_off_account_success);
								System.out.println("173--踢人成功--->");
							} else {
								mKickOffAccountActivity.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(returnJson.getString("errorCode")));
								System.out.println("角色踢人失败时：KickOffAccountVIew 176---->" 
										+ returnJson.getString("errorCode"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
	
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					// Network failures log a Failed event and toast a generic message after the
					// base handler runs.
					Contants.analytics(mKickOffAccountActivity, "ClickKickOff", "Failed");
					mKickOffAccountActivity.toastMessage(R.string.internet_is_wrong);
				}
			});
		}
	}
}
