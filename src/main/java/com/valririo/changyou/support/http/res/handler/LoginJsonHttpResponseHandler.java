/*
 * Processes a login reply after the base class reports success. It parses LoginResponse, checks
 * the signature, decrypts account fields and records the account. It then either opens
 * VerifyPhoneActivity or reports success to the controller. When the default account list is still
 * empty, it also sends up to three message-list requests, for types 1 to 3 as allowed by the
 * user's message settings. Their results go into one shared list, which is written to
 * MessagesDBManager once the firstOK, secondOK and thirdOK flags are all set. Server error codes
 * and transport failures are reported through analytics and a toast.
 */
package com.valririo.changyou.support.http.res.handler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.accountmanager.LoginActivity;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.response.LoginResponse;
import com.valririo.changyou.support.http.response.MessageCenterResponse;
import com.valririo.changyou.support.ui.controller.LoginActivityCtr;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 登录Json数据处理类
 */
public class LoginJsonHttpResponseHandler extends BaseJsonHttpResponseHandler {
	/**
	 * Each flag becomes true when its type's request finishes, whether it succeeded or failed, or
	 * when that type is switched off in settings. The database write waits for all three.
	 */
	private boolean firstOK = false;//消息接口是否调用完成
	private boolean secondOK = false;
	private boolean thirdOK = false;
	private LoginActivity mLoginActivity;
	private LoginActivityCtr mLoginActivityCtr;
	/**
	 * These preferences are opened only on the new-device branch of onGetSuccessJson, before any
	 * message request is sent, because the request callbacks read and write them.
	 */
	public SharedPreferences spNewMsgNum;//新消息数量
	public SharedPreferences spMessageSettings;//各模块选中状态（勾选状态存储）
	public SharedPreferences spMsgNumber;//各分块最大信息id值
	/**
	 * Every getMessagesResponse call replaces this with a new empty list. The callbacks add to
	 * whichever list the field holds when they run.
	 */
	private List<MessageCenterResponse> messages;

	public LoginJsonHttpResponseHandler(LoginActivity loginActivity) {
		super(loginActivity);
		this.mLoginActivity = loginActivity;
		init();
	}

	/**
	 * The controller is fetched once, so the activity must already supply it when this handler is
	 * built.
	 */
	private void init() {
		mLoginActivityCtr = mLoginActivity.getController();
	}

    @Override
	public void onGetSuccessJson(JSONObject response) {
		super.onGetSuccessJson(response);

		Gson gson = new Gson();
		LoginResponse loginResponse = gson.fromJson(response.toString(),
				LoginResponse.class);

		if (loginResponse != null && loginResponse.getIsSuccess()) {
			// 登录成功后，发送统计数据
			Contants.analytics(mLoginActivity, "SignIn", "Success");

			Encrypt3Des encrypt3Des = new Encrypt3Des();
			// resultData is turned back into text and every backslash is removed before the text
			// is parsed into AccountInfo.
			String strResponse = response.optJSONObject("resultData").toString().replace("\\", "");
			LoginResponse.AccountInfo accountInfo = gson.fromJson(
			        strResponse, LoginResponse.AccountInfo.class);
			// The sign is built from the field values as received, so this check must run before
			// the decrypt calls below change them.
			boolean isSign = compareSign(response, accountInfo);
			if (!isSign) {// sign校验失败 (错误码：100058)
			    System.out.println("sign校验不匹配，提示校验失败------>"+isSign);
				mLoginActivity.toastMessage(ErrorCodeUtil.getInstance()
						.getErrorMsg(100058));
				// On a mismatch the account is not decrypted, stored or passed to the controller,
				// and no message fetch starts.
				return;
			}
			accountInfo.setEmail(encrypt3Des.decrypt(accountInfo.getEmail()));
			accountInfo.setUserToken(encrypt3Des.decrypt(accountInfo
					.getUserToken()));
			accountInfo
					.setUserName(encrypt3Des.decrypt(accountInfo.getUserName()));
			accountInfo.setPhoneNumber(encrypt3Des.decrypt(accountInfo
					.getPhoneNumber()));
			Contants.getLogUtilInstance().e("getHeadPicUrl = " + accountInfo.getHeadPicUrl());
			mLoginActivityCtr.setAccountInfo(accountInfo);

			Account account = new Account();
			account.setUserId(accountInfo.getUserID());
			account.setUserToken(accountInfo.getUserToken());

			// The account is registered under the user ID turned into a string. It carries the
			// decrypted token.
			DefaultAccountList.getInstance().setAccountMap(
					accountInfo.getUserID() + "", account);

			// A true getVerified() sends the user to VerifyPhoneActivity with ID, name and
			// decrypted phone number, and the result comes back under REQUEST_CODE_ADD_ACCOUNT.
			// Otherwise the controller finishes adding the account at once.
			if (accountInfo.getVerified()) {// 跳转手机验证
			    System.out.println("执行到96行，是否登陆成功--匹配且之前验证过---》"+isSign+"是否验证："+accountInfo.getVerified());
				Intent intent = new Intent(mLoginActivity,
						VerifyPhoneActivity.class);
				intent.putExtra("userID", accountInfo.getUserID());
				intent.putExtra("username", accountInfo.getUserName());
				intent.putExtra("phoneNumber", accountInfo.getPhoneNumber());
				mLoginActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ADD_ACCOUNT);
			} else {// 登录成功
			    System.out.println("匹配但未验证时  104，是否验证："+accountInfo.getVerified());
				mLoginActivityCtr.addAccountSuccess();
			}
			
			//如果是新手机登陆， 则拉取最新的消息
			if(Contants.getDefaultAccounts().getAccountList().size() == 0){
				// This runs after the account was put into DefaultAccountList above, and only when
				// getAccountList() still reports no accounts.
				spNewMsgNum = mLoginActivity.getSharedPreferences("msg_refresh", Context.MODE_PRIVATE);
				spMessageSettings = mLoginActivity.getSharedPreferences(
						"message_settings", Context.MODE_PRIVATE);
				spMsgNumber = mLoginActivity.getSharedPreferences(
						"three_status_msg_num", Context.MODE_PRIVATE);
				// Each setting defaults to true, so a type with no stored choice is fetched.
				if(spMessageSettings.getBoolean("event_consultation", true)){
					//【快讯】信息的类型统一为 1  
					getMessagesResponse(1,accountInfo.getUserID());
				}else{
					firstOK = true;//未勾选的类型算作已完成
				}
				if(spMessageSettings.getBoolean("game_announcements", true)){
					//【游戏公告】信息的类型统一为 2
					getMessagesResponse(2,accountInfo.getUserID());
				}else{
					secondOK = true;//未勾选的类型算作已完成
				}
				if(spMessageSettings.getBoolean("software_dynamics", true)){
					//【软件动态】信息的类型统一为 3
					getMessagesResponse(3,accountInfo.getUserID());
				}else{
					thirdOK = true;//未勾选的类型算作已完成
				}
			}
		}
	}
	/**
	 * 拉取指定类型的消息，new_msg_num 记录获取到的最新消息的总条数；
	 * 三类请求都完成后把消息存入数据库
	 */
	private void getMessagesResponse(final int type,String userID){
		// The request sends userID, the type as a string, and the messageID stored in spMsgNumber
		// under that type's key, defaulting to 1. For example, type 2 with a stored 57 asks with
		// messageID 57.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("userID", userID);
		map.put("type", type+"");
		map.put("messageID", spMsgNumber.getInt(type+"", 1));
		 messages = new ArrayList<MessageCenterResponse>();
		HttpReqClient.post(Contants.SERVICEID_GET_MESSAGES, map, new JsonHttpResponseHandler(){

		@Override
		public void onFailure(Throwable error,JSONObject errorResponse) {
				// A failed request still marks its type as done, so the messages the other types
				// gathered can still be written.
				if(type==1){
					firstOK = true;
				}else if(type==2){
					secondOK = true;
				}else if(type==3){
					thirdOK = true;
				}
				if(firstOK&&secondOK&&thirdOK){
					MessagesDBManager.getInstance(mLoginActivity).add(messages);
				}
		}

		@Override
		public void onSuccess(JSONObject jsonObject){
			try {
				// The flag is set before parsing, so a parse error still counts this type as done.
				// The finally block then checks whether it is time for the database write.
				if(type==1){
					firstOK = true;
				}else if(type==2){
					secondOK = true;
				}else if(type==3){
					thirdOK = true;
				}
				if (jsonObject != null) {
					JSONObject reply;
					try {
						// "return" holds a JSON string that wraps the resultData array. A missing
						// key throws JSONException, which is caught below, and this type adds no
						// messages.
						if((reply = new JSONObject(jsonObject.getString("return")))!=null){
							JSONArray arrMessage = reply.getJSONArray("resultData");
							if(arrMessage != null){

								//更新 new_msg_num
								spNewMsgNum.edit().putInt("new_msg_num", 
										spNewMsgNum.getInt("new_msg_num", 0)+arrMessage.length()).commit();
								
			            		int latestID = spMsgNumber.getInt(""+type, 1);//列表为空时保留已存的ID
			            		// msgTime starts at 0, so the first entry always sets latestID.
			            		long msgTime = 0;
								for (int j = 0; j < arrMessage.length(); j++) {
									JSONObject obj = arrMessage.getJSONObject(j);
									MessageCenterResponse message = new MessageCenterResponse();
									//如果取出的json时间比上次大，则更新  比较list中最大ID（也就是最新时间） 保存
									if(Long.parseLong(obj.getString("time").replace(" ", "").replace("-", "").replace(":", ""))>msgTime){
										msgTime = Long.parseLong(obj.getString("time").replace(" ", "").replace("-", "").replace(":", ""));
										latestID = Integer.parseInt(obj.getString("messageID"));
									}
									message.setStrType(obj.getString("type"));
									message.setStrMessId(obj.getString("messageID"));
									message.setStrTitle(obj.getString("title"));
									message.setStrTime(obj.getString("time"));
									message.setStrImgUrl(obj.getString("imageUrl"));
									message.setStrDesc(obj.optString("content"));//快讯可能没有内容	
									messages.add(message);
						        }
								//保存当前分类最大ID
								spMsgNumber.edit().putInt(""+type, latestID).commit();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} finally {
				// Whichever callback sets the last flag triggers the write. Because it sits in
				// finally, it runs even if parsing threw.
				if (firstOK && secondOK && thirdOK) {
					MessagesDBManager.getInstance(mLoginActivity).add(messages);
				}
			}
		}
	});
}
	
	/**
	 * 登陆失败处理
	 */
	@Override
	public void onGetFailure(int errorCode) {
		// Server-reported login errors record a "Failed" analytics event and show the message
		// ErrorCodeUtil maps from the code.
		super.onGetFailure(errorCode);
		Contants.analytics(mLoginActivity, "SignIn", "Failed");
		mLoginActivity.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(errorCode));
	}

	/**
	 * 比较服务端和客户端返回的sign是否相同
	 */
	private boolean compareSign(JSONObject response,
			LoginResponse.AccountInfo accountInfo) {
		// The signed text is num, token, user ID, name, email, phone number and verified flag,
		// joined in that order with no separators. Changing the order or any field changes the
		// string given to Contants.getSign.
		boolean result = false;
		StringBuffer sb = new StringBuffer();

		try {
			sb.append(response.getString("num"));
			sb.append(accountInfo.getUserToken());
			sb.append(accountInfo.getUserID());
			sb.append(accountInfo.getUserName());
			sb.append(accountInfo.getEmail());
			sb.append(accountInfo.getPhoneNumber());
			sb.append(accountInfo.getVerified());

			result = compareSign(response.getString("sign"), sb.toString());
			System.out.println("LoginJson...215 compareSign--->"+result);
		} catch (JSONException e) {
		    // A missing num or sign field counts as a mismatch.
		    result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 比较返回的sign和验证的sign
	 */
	private boolean compareSign(String serverSign, String src) {
		System.out.println("Server Sign===>"+serverSign);
		System.out.println("Client Sign===>"+Contants.getSign(src));
		// The check passes when the server sign ends with the locally computed value, so extra
		// leading characters in the server sign still match.
		return serverSign.endsWith(Contants.getSign(src));
	}

	@Override
	public void onFailure(Throwable error) {
	    // A transport failure logs the error, records a "Failed" analytics event and shows
	    // internet_is_wrong through the controller, not the activity.
	    Contants.getLogUtilInstance().d(error.getMessage());
		// 登录失败后，发送统计数据
		Contants.analytics(mLoginActivity, "SignIn", "Failed");

		mLoginActivityCtr.showToast(mLoginActivity
				.getString(R.string.internet_is_wrong));
	}
}
