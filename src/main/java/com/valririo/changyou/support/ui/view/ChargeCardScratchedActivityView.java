/*
 * Builds the screen for reporting a scratched charge card and handles its clicks: it inflates the
 * layout, shows the default account's details, and keeps a grid of picked pictures whose list ends
 * with an add entry (file path "2130837525") until the picture cap is reached. Pressing OK checks
 * the account, then hands the picture list to UploadImage with this object as the IUploadImage
 * callback. uploadImageSuccess receives the returned image IDs, and submitOrder posts them with
 * the user and game IDs. The adapter's imagesInfoList is the state that every image method edits,
 * and each edit ends with notifyDataSetChanged so the grid redraws.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeCardScratchedActivity;
import com.valririo.changyou.support.adapter.ImagesGridViewAdapter;
import com.valririo.changyou.support.bean.UploadImagesInfo;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.req.UploadImage;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.intrface.IUploadImage;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;
import com.valririo.changyou.support.util.ui.SelectPicDialog;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ChargeCardScratchedActivityView implements View.OnClickListener,IUploadImage{

	/**
	 * Cap on pictures; once the list holds this many, the add entry is dropped and the grid offers
	 * no further slot.
	 */
	private final int MAX_UPLOAD_IMAGE_COUNT = 2;
	private ChargeCardScratchedActivity mChargeCardScratchedActivity;

	private ToastUtil toastUtil;
	private Account account;

	private View rootView;
	private SelectPicDialog selPicDialog;
	private ImagesGridViewAdapter mImagesGridViewAdapter;
	private GridView gvImages;


	/**
	 * All setup runs here, so getView returns a filled view right after construction.
	 */
	public ChargeCardScratchedActivityView(ChargeCardScratchedActivity act){
		mChargeCardScratchedActivity = act;
		init();
	}


	private void init() {
		// Inflated with no parent; whoever calls getView attaches rootView.
		rootView = LayoutInflater.from(mChargeCardScratchedActivity).inflate(R.layout.charge_card_scratched, null);
		toastUtil = new ToastUtil(mChargeCardScratchedActivity);
		initView();
		initAccount(DefaultAccountList.getInstance().getDefaultAccount());
	}

	private void initView(){
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.changyou_card_scratched);
		rootView.findViewById(R.id.llUserInfo).setOnClickListener(this);
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnOK).setOnClickListener(this);
		// Must exist before initAdapter runs, because the adapter is built with this dialog.
		selPicDialog = new SelectPicDialog(mChargeCardScratchedActivity, R.style.MyDialog);
		gvImages =(GridView) rootView.findViewById(R.id.gvImages);
		initAdapter();
		gvImages.setAdapter(mImagesGridViewAdapter);
		gvImages.setClickable(false);
	}

	private void initAdapter(){
		// The adapter gets the add entry's path and the dialog, and the list starts out holding
		// only the add entry.
		mImagesGridViewAdapter = new ImagesGridViewAdapter(mChargeCardScratchedActivity,"2130837525",selPicDialog);
		addImage(null,"2130837525", null);//添加图标
	}

	public void addImage(String fileName,String filePath,String imageId){
		new Exception().printStackTrace();
		UploadImagesInfo imgInfo = new UploadImagesInfo(fileName, filePath, imageId);
		addImage(imgInfo);
	}

	/**
	 * Inserts just before the last entry so the add entry stays last. Trace with a cap of 2: []
	 * becomes [add]; adding A at size 1 gives [A, add]; adding B at size 2 gives [A, B, add], and
	 * remove(2) drops the add entry, leaving [A, B]. On a full [A, B], C goes in at index 1, the
	 * entry pushed to index 2 (B) is removed, and the result is [A, C].
	 */
	private void addImage(UploadImagesInfo imgInfo){
		int size = mImagesGridViewAdapter.imagesInfoList.size();
		if(size>0){
			mImagesGridViewAdapter.imagesInfoList.add(size-1, imgInfo);
		}else{
			mImagesGridViewAdapter.imagesInfoList.add(imgInfo);
		}
		if(size >=MAX_UPLOAD_IMAGE_COUNT){
			mImagesGridViewAdapter.imagesInfoList.remove(size);
		}
		mImagesGridViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llUserInfo:
			// Opens the account list for a result with request code 3; the current user ID is
			// passed only when an account is set.
			Intent intent = new Intent(mChargeCardScratchedActivity, AccountListActivity.class);
			if(account != null){
				intent.putExtra("userID", account.getUserId());
			}
			mChargeCardScratchedActivity.startActivityForResult(intent, 3);
			break;
		case R.id.btnOK:
			// Recorded before validation, so every press counts as an Action, even one that stops
			// at a toast.
			Contants.analytics(mChargeCardScratchedActivity, 
					"SubmitScratchedTicket","Action");
			if(account == null){
				mChargeCardScratchedActivity.toastMessage(R.string.set_def_account);
			}else if(StringUtil.isEmptyAndBlank(account.getGameId())){
				mChargeCardScratchedActivity.toastMessage(R.string.set_account_game_info);
			}else{
				// Hands over the adapter's list as it stands; this object then receives
				// uploadImageSuccess or uploadImageFailure.
				new UploadImage(mChargeCardScratchedActivity, account.getUserId(), 
						mImagesGridViewAdapter.imagesInfoList, this).start();
			}
			break;
		case R.id.btnBack:
			mChargeCardScratchedActivity.back();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs after the upload returns, so it checks the account again before posting the user ID,
	 * the game ID and the image IDs. The LinkedHashMap keeps the keys in insertion order.
	 */
	private void submitOrder(List<String> imageIdList){
		LinkedHashMap<String,Object> paramsMap = new LinkedHashMap<String, Object>();
		if(account == null){
			mChargeCardScratchedActivity.toastMessage(R.string.set_def_account);
		}else if(StringUtil.isEmptyAndBlank(account.getGameId())){
			mChargeCardScratchedActivity.toastMessage(R.string.set_account_game_info);
		}else {
			paramsMap.put("userID", account.getUserId());
			paramsMap.put("gameID", account.getGameId());
			paramsMap.put("images", imageIdList);
			HttpReqClient.post(Contants.SERVICEID_SEND_RECHARGE_CARD_SCRATCHED_ISSUE,paramsMap, 
					new BaseJsonHttpResponseHandler(mChargeCardScratchedActivity) {
				@Override
				public void onGetSuccessJson(JSONObject response) {
					super.onGetSuccessJson(response);
					Contants.analytics(mChargeCardScratchedActivity, 
							"SubmitScratchedTicket","Success");
					// On success the grid goes back to only the add entry, so the next report
					// starts empty.
					mImagesGridViewAdapter.imagesInfoList.clear();
					addImage(null,"2130837525", null);//添加图标
					mImagesGridViewAdapter.notifyDataSetChanged();
					toastUtil.toastMessage(R.string.request_sucess,true);
				}
				@Override
				public void onGetFailure(int errorCode) {
					super.onGetFailure(errorCode);
					Contants.analytics(mChargeCardScratchedActivity, 
							"SubmitScratchedTicket","Failed");
					toastUtil.toastMessage(Contants.getHttpErrorMsg(errorCode));
				}

				@Override
				public void onFailure(Throwable error) {
					Contants.analytics(mChargeCardScratchedActivity, 
							"SubmitScratchedTicket","Failed");
					toastUtil.toastMessage(R.string.internet_is_wrong);
				}

			});
		}
	}

	public View getView(){
		return rootView;
	}


	/**
	 * The upload result is taken to be the list of image ID strings. The cast is unchecked, so the
	 * element type is not verified here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void uploadImageSuccess(Object response) {
		//获得返回的所有图片ID列表
		List<String> imageIdList = (List<String>)response;
		submitOrder(imageIdList);
	}


	@Override
	public void uploadImageFailure(String error) {
		Contants.analytics(mChargeCardScratchedActivity, 
				"SubmitScratchedTicket","Failed");
		toastUtil.toastMessage(error);
	}
	
	/**
	 * Stores the account. When it is non-null, each field shows its value, or a not-set message
	 * when that value is empty or blank. A null account leaves the views untouched.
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
	 * Re-reads the default account through Contants and refreshes the account fields.
	 */
	public void updateAccountInfo() {
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());

	}


	/**
	 * Comes from the picture dialog, which owns the photo URI.
	 */
	public Uri getPhotoUri() {
		return selPicDialog.getPhotoUri();
	}

	/**
	 * Removes the first entry whose file path equals imgUri, which must be non-null because equals
	 * is called on it. The add entry is restored first, so a full [A, B] becomes [A, B, add], and
	 * deleting A leaves [B, add].
	 */
	public void deleteImage(String imgUri) {
		// A full list (MAX_UPLOAD_IMAGE_COUNT pictures, no add tile) gets the add tile back at its end.
		if(!"2130837525".equals(mImagesGridViewAdapter.imagesInfoList.get(mImagesGridViewAdapter.imagesInfoList.size() - 1).getFilePath())){
			mImagesGridViewAdapter.imagesInfoList.add(new UploadImagesInfo(null, "2130837525", null));//添加图标
		}
		for(int i=0;i<mImagesGridViewAdapter.imagesInfoList.size();i++){
			if(imgUri.equals(mImagesGridViewAdapter.imagesInfoList.get(i).getFilePath())){
				mImagesGridViewAdapter.imagesInfoList.remove(i);
				mImagesGridViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}


	/**
	 * Indexes outside 0..size-1 are ignored. After the removal the list is scanned and the add
	 * entry is appended only if it is absent. For example, [A, B] minus index 0 gives [B, add],
	 * [A, add] minus index 0 gives [add], and [A, add] minus index 1 gives [A] and then [A, add]
	 * again.
	 */
	public void deleteImage(int location) {

		int size = mImagesGridViewAdapter.imagesInfoList.size();
		boolean hasAdd=false;
		if(location >= size || location < 0){
			return ;
		}
		mImagesGridViewAdapter.imagesInfoList.remove(location);
		for(int i=0; i< mImagesGridViewAdapter.imagesInfoList.size(); i++){
			if(mImagesGridViewAdapter.imagesInfoList.get(i).getFilePath() .equals("2130837525")){
				hasAdd=true;
			}
		}
		if(!hasAdd){
			UploadImagesInfo imgInfo = new UploadImagesInfo(null, "2130837525", null);
			mImagesGridViewAdapter.imagesInfoList.add( imgInfo);
		}

		mImagesGridViewAdapter.notifyDataSetChanged();
	}


}
