/*
 * Builds and runs the screen for appealing or changing an account's security phone number. The
 * constructor inflates the layout and reads the isNonePhone flag and the account from the
 * launching intent. It then wires clicks, fills a three-slot image grid with placeholder entries
 * and shows the account's details. On submit, the typed number is checked and all three slots must
 * hold picked images; these are uploaded through UploadImage with this object as the callback, and
 * only then is the ticket posted with the returned image ids. The adapter's imagesInfoList is
 * shared state that addImage, deleteImage, checkUploadPhone and the success handler all read or
 * rewrite.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.servicecenter.ModifyAuthPhoneActivity;
import com.valririo.changyou.support.adapter.ImagesGridViewAdapter;
import com.valririo.changyou.support.bean.UploadImagesInfo;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.req.UploadImage;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.intrface.IUploadImage;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;
import com.valririo.changyou.support.util.ui.SelectPicDialog;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ModifyAuthPhoneActivityView implements View.OnClickListener, IUploadImage{
	private ModifyAuthPhoneActivity mModifyAuthPhoneActivity;
	private View rootView;
	private EditText etPhoneNum;
	private Account account;
	private LinearLayout llOldPhone;
	private boolean isNonePhone;
	private ImagesGridViewAdapter mImagesGridViewAdapter;
	private GridView gvImages;
	private SelectPicDialog selPicDialog;
	private ToastUtil toastUtil;
	
	public ModifyAuthPhoneActivityView(ModifyAuthPhoneActivity act){
		mModifyAuthPhoneActivity = act;
		
		init();
	}
	
	private void init(){
		rootView = LayoutInflater.from(mModifyAuthPhoneActivity).inflate(R.layout.modify_auth_phone, null);
		// Defaults to false when the extra is absent, which selects the change-phone service and
		// keeps the old-phone row visible.
		isNonePhone = mModifyAuthPhoneActivity.getIntent().getBooleanExtra("isNonePhone", false);
		toastUtil = new ToastUtil(mModifyAuthPhoneActivity);
		// Must run before initAccount, because initAccount writes into views and llOldPhone, which
		// are only found here.
		initView();
		try {
			// A missing extras bundle or a failed cast is caught and falls back to the default
			// account; an absent key returns null without throwing, so account can still end up
			// null.
			account = (Account) mModifyAuthPhoneActivity.getIntent().getExtras().getSerializable("noPhoneAccount");
		} catch (Exception e) {
			account = Contants.getDefaultAccounts().getDefaultAccount();
			e.printStackTrace();
		}
		// initAccount also stores the account in this.account, and it does nothing to the labels
		// when the account is null.
		initAccount(account);
		mModifyAuthPhoneActivity.setAccount(account);
		Contants.getLogUtilInstance().i("isNonePhone = " + isNonePhone);
	}
	
	private void initView() {
		// When an account is present, initAccount later sets this row's visibility again from its
		// hidden phone number, so that result takes precedence.
		if (isNonePhone) {
			rootView.findViewById(R.id.llOldPhone).setVisibility(View.GONE);
		}
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.auth_phone_appeal);
		rootView.findViewById(R.id.llUserInfo).setOnClickListener(this);
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnOK).setOnClickListener(this);
		llOldPhone = (LinearLayout)rootView.findViewById(R.id.llOldPhone);
		// Created before initAdapter, which hands this dialog to the adapter.
		selPicDialog = new SelectPicDialog(mModifyAuthPhoneActivity, R.style.MyDialog);
		gvImages = (GridView)rootView.findViewById(R.id.gvImages);
		initAdapter();
		gvImages.setAdapter(mImagesGridViewAdapter);
		etPhoneNum = (EditText)rootView.findViewById(R.id.etPhoneNum);
	}
	
	private void initAdapter(){
		mImagesGridViewAdapter = new ImagesGridViewAdapter(mModifyAuthPhoneActivity, "", selPicDialog);
		// placeholder images, identified by their drawable resource ids
		addImage(null, "2130837650", null);
		addImage(null, "2130837653", null);
		addImage(null, "2130837656", null);
	}
	
	public void addImage(String fileName, String path, String id){
		UploadImagesInfo imgInfo = new UploadImagesInfo(fileName, path, id);
		addImage(imgInfo);
	}
	
	private void addImage(UploadImagesInfo imgInfo){
		// The first three calls append, filling the grid with its three slots. After that, each
		// call overwrites the slot at the adapter's current location instead of growing the list.
		// For example, with size 3 and location 1, a picked image replaces the name, path, id and
		// resource id of slot 1.
		if (mImagesGridViewAdapter.imagesInfoList.size() >= 3) {
			Contants.getLogUtilInstance().d("Pos = " + mImagesGridViewAdapter.location);
			mImagesGridViewAdapter.imagesInfoList.get(mImagesGridViewAdapter.location).setFileName(imgInfo.getFileName());
			mImagesGridViewAdapter.imagesInfoList.get(mImagesGridViewAdapter.location).setFilePath(imgInfo.getFilePath());
			mImagesGridViewAdapter.imagesInfoList.get(mImagesGridViewAdapter.location).setImageID(imgInfo.getImageID());
			mImagesGridViewAdapter.imagesInfoList.get(mImagesGridViewAdapter.location).setResID(imgInfo.getResID());
		} else {
			mImagesGridViewAdapter.imagesInfoList.add(imgInfo);
		}
		mImagesGridViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any click is handled, including back and account detail.
		Contants.HideKeyboard(mModifyAuthPhoneActivity);
		switch (v.getId()) {
		case R.id.llUserInfo:	// 用户信息
			Intent intent = new Intent(mModifyAuthPhoneActivity, AccountDetailActivity.class);
			// Without an account the detail screen falls back to the default one.
			intent.putExtra("userID", account == null ? null : account.getUserId());
			mModifyAuthPhoneActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
			break;
		case R.id.btnOK:
			Contants.analytics(mModifyAuthPhoneActivity, "SubmitPhoneTicket", "Action");
			// The same filtered text is read again in submitOrder, so the value sent is whatever
			// the field holds when the upload finishes.
			String contact = StringUtil.filterString(etPhoneNum.getText().toString());
			if (!StringUtil.isPhoneNumber(contact) ) {
				toastUtil.toastMessage(R.string.verify_phone_num_is_error, false);
			} else {
				if (account != null) {
					if (checkUploadPhone()) {
						// Upload runs first; on success, uploadImageSuccess passes the returned
						// ids to submitOrder, and on failure uploadImageFailure shows the message.
						new UploadImage(mModifyAuthPhoneActivity, account.getUserId(), mImagesGridViewAdapter.imagesInfoList, this).start();
					} else {
						mModifyAuthPhoneActivity.toastMessage(R.string.please_add_picture);
					}
				}
			}
			break;
		case R.id.btnBack:
			mModifyAuthPhoneActivity.back();
			break;
		default:
			break;
		}
	}
	
	private boolean checkUploadPhone(){
		// Slot order matters: each slot is compared only with its own placeholder path, and the
		// result is true only when none of the three still holds its placeholder.
		return !"2130837650".equals(mImagesGridViewAdapter.imagesInfoList.get(0).getFilePath()) 
				&& !"2130837653".equals(mImagesGridViewAdapter.imagesInfoList.get(1).getFilePath())
				&& !"2130837656".equals(mImagesGridViewAdapter.imagesInfoList.get(2).getFilePath());
	}
	
	private void submitOrder(List<String> imageIdList){
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		String contact = StringUtil.filterString(etPhoneNum.getText().toString());
		if (account == null) {
			mModifyAuthPhoneActivity.toastMessage(R.string.set_def_account);
		} else if (StringUtil.isEmptyAndBlank(contact)) {
			mModifyAuthPhoneActivity.toastMessage(R.string.phone_number_is_null);
		} else {
			paramsMap.put("userID", account.getUserId());
			Encrypt3Des encrypt3Des = new Encrypt3Des();
			// Only the phone number is encrypted before sending; the user id and the image id list
			// go as they are.
			paramsMap.put("phoneNumber", encrypt3Des.encrypt(contact));
			paramsMap.put("images", imageIdList);
			String serviceId;
			// A screen opened for an account without a phone files a request for a new security
			// phone; otherwise it files a change request.
			if (isNonePhone) {
				serviceId = Contants.SERVICEID_REQUEST_SECURITY_PHONE;
			} else {
				serviceId = Contants.SERVICEID_CHANGE_SECURITY_PHONE;
			}
			HttpReqClient.post(serviceId, paramsMap, new BaseJsonHttpResponseHandler(mModifyAuthPhoneActivity){

				@Override
				public void onGetSuccessJson(JSONObject json) {
					super.onGetSuccessJson(json);
					Contants.analytics(mModifyAuthPhoneActivity, "SubmitPhoneTicket", "Success");
					// After clear() the list is empty, so the three addImage calls append rather
					// than overwrite, restoring the grid to its placeholder state.
					mImagesGridViewAdapter.imagesInfoList.clear();
					addImage(null, "2130837650", null);
					addImage(null, "2130837653", null);
					addImage(null, "2130837656", null);
					mImagesGridViewAdapter.notifyDataSetChanged();
					etPhoneNum.setText(null);
					toastUtil.toastMessage(R.string.request_sucess, true);
				}

				@Override
				public void onGetFailure(int errorCode){
					super.onGetFailure(errorCode);
					Contants.analytics(mModifyAuthPhoneActivity, "SubmitPhoneTicket", "Failed");
					// Falls back to the generic network message when no text is mapped for the
					// error code.
					String msg = Contants.getHttpErrorMsg(errorCode);
					if (StringUtil.isEmptyAndBlank(msg)) {
						toastUtil.toastMessage(R.string.internet_is_wrong);
					} else {
						toastUtil.toastMessage(msg);
					}
				}
				
				@Override
				public void onFailure(Throwable e) {
					Contants.analytics(mModifyAuthPhoneActivity, "SubmitPhoneTicket", "Failed");
					toastUtil.toastMessage(R.string.internet_is_wrong);
				}
				
			});
		}
	}
	
	public View getView(){
		return rootView;
	}

	@Override
	public void uploadImageSuccess(Object response) {
		// The upload response is treated as the list of uploaded image ids that submitOrder sends
		// under "images".
		submitOrder((List<String>)response);
	}

	@Override
	public void uploadImageFailure(String msg) {
		Contants.analytics(mModifyAuthPhoneActivity, "SubmitPhoneTicket", "Failed");
		toastUtil.toastMessage(msg);
	}
	
	/**
	 * Each label shows the account value, or a "not set" string when the value is blank.
	 */
	private void initAccount(Account account) {
		this.account = account;
		if (account != null) {
			if (!StringUtil.isEmptyAndBlank(account.getHideUserName()))
				((TextView) rootView.findViewById(R.id.tvAccount)).setText(account
						.getHideUserName());
			else
				((TextView) rootView.findViewById(R.id.tvAccount))
						.setText(R.string.has_not_get_user_info);

			if (!StringUtil.isEmptyAndBlank(account.getGame()))
				((TextView) rootView.findViewById(R.id.tvGame)).setText(account
						.getGame());
			else
				((TextView) rootView.findViewById(R.id.tvGame))
						.setText(R.string.not_set_game_info);

			if (!StringUtil.isEmptyAndBlank(account.getArea()))
				((TextView) rootView.findViewById(R.id.tvArea)).setText(account
						.getArea());
			else
				((TextView) rootView.findViewById(R.id.tvArea))
						.setText(R.string.not_set_area_info);

			if (!StringUtil.isEmptyAndBlank(account.getServer()))
				((TextView) rootView.findViewById(R.id.tvServer))
						.setText(account.getServer());
			else
				((TextView) rootView.findViewById(R.id.tvServer))
						.setText(R.string.not_set_server_info);

			if (!StringUtil.isEmptyAndBlank(account.getRole()))
				((TextView) rootView.findViewById(R.id.tvUserName))
						.setText(account.getRole());
			else
				((TextView) rootView.findViewById(R.id.tvUserName))
						.setText(R.string.not_set_username_info);

			// With a known hidden phone, the old-phone row shows it after a prefix. Without one,
			// the row is hidden and the header switches to the request-verify title.
			if (!StringUtil.isEmptyAndBlank(account.getHidePhoneNum())) {
				llOldPhone.setVisibility(View.VISIBLE);
				String tip = mModifyAuthPhoneActivity.getResources().getString(R.string.old_auth_phone_num);
				((TextView)rootView.findViewById(R.id.tvPhoneNum)).setText(tip + account.getHidePhoneNum());
			} else {
				llOldPhone.setVisibility(View.GONE);
				((TextView) rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.request_verify_phone);
			}
		}
	}

	public void updateAccountInfo(){
		// Replaces this.account with the current default account and refreshes the labels from it.
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());
	}
	
	public Uri getPhotoUri() {
		return selPicDialog.getPhotoUri();
	}

	public void deleteImage(int location){
		int size = mImagesGridViewAdapter.imagesInfoList.size();
		// Out-of-range positions are ignored, so the grid is left untouched.
		if (location < size && location >= 0) {
			String id = "";
			switch (location) {
			case 0:
				id = "2130837650";
				break;
			case 1:
				id = "2130837653";
				break;
			case 2:
				id = "2130837656";
				break;
			default:
				break;
			}
			// Only the path is reset, to that slot's placeholder; checkUploadPhone then fails
			// until a new image fills the slot. For example, deleteImage(1) blocks submission
			// until slot 1 is replaced.
			mImagesGridViewAdapter.imagesInfoList.get(location).setFilePath(id);
			mImagesGridViewAdapter.notifyDataSetChanged();
		}
	}
}
