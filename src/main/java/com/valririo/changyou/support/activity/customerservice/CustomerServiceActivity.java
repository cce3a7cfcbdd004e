/*
 * Shows the default account's profile and lets the user replace the avatar. Each resume re-reads
 * the default account from DefaultAccountList, fills the labels and hands the account to
 * CustomerServiceCtr, so changes made on other screens appear on return. Tapping the background
 * image opens SelectPicDialog. A gallery or camera result is sent to ClipPictureActivity, and the
 * cropped file is uploaded with UploadUserIcon. uploadImageSuccess then stores the returned
 * account and reloads the avatar. Back opens a two-button exit confirmation whose buttons are
 * handled in onClick.
 */
package com.valririo.changyou.support.activity.customerservice;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.activity.ClipPictureActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.req.UploadUserIcon;
import com.valririo.changyou.support.intrface.IOnTabActivityResultListener;
import com.valririo.changyou.support.intrface.IUploadImage;
import com.valririo.changyou.support.ui.controller.CustomerServiceCtr;
import com.valririo.changyou.support.ui.view.MainActivityView;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ui.SelectPicDialog;

/**
 * 客服Activity(个人信息查看,修改)
 */
public class CustomerServiceActivity extends BaseActivity implements IUploadImage, IOnTabActivityResultListener{
	private CustomerServiceCtr mCustomerServiceCtr;

	private ImageView ivBackground;
	private ImageView ivUserAvatar;
	private TextView tvUserAccount;
	private TextView tvUserName;
	private TextView tvUserGame;
	private TextView tvUserServer;
	private TextView tvUserArea;
	private TextView tvNoneUser;
	private TextView tvVerified;
	
	/** 弹出对话框 */
	private Dialog dialog;

	/**
	 * Kept as a field because the camera branch of onTabActivityResult reads the captured photo's
	 * Uri back from this dialog after the capture returns.
	 */
	private SelectPicDialog selPicDialog;
	
	/**
	 * Null until initUserInfo loads the default account, and still null when no account is bound.
	 * The tvNoneUser click handler, the upload in the crop branch and the controller all read this
	 * value.
	 */
	private Account account = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomerServiceCtr = new CustomerServiceCtr(this);
		setContentView(mCustomerServiceCtr.getView());
		selPicDialog = new SelectPicDialog(this, R.style.MyDialog);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMsgNum();
		resetHome();
		addStack();
		initUserInfo();
		// Runs after initUserInfo so the controller gets the account just loaded, or null when
		// none is bound.
		mCustomerServiceCtr.setAccount(account);
		
		MainActivityView.setBackground(getResources().getColor(R.color.tab_bg));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A new dialog is built on every back press and stored in the field, because onClick
			// dismisses the current one when btnLeft or btnRight is pressed.
			dialog = Contants.initDialog(this, getString(R.string.click_to_exit), Contants.TWO_BUTTONS);
			dialog.findViewById(R.id.btnLeft).setOnClickListener(this);
			dialog.findViewById(R.id.btnRight).setOnClickListener(this);
			dialog.show();
			// Returning true consumes the back key, so the activity is not finished and only the
			// confirmation appears.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initView(){
		ivUserAvatar = (ImageView) findViewById(R.id.ivUserAvatar);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		tvUserAccount = (TextView) findViewById(R.id.tvAccount);
		tvVerified = (TextView) findViewById(R.id.tvVerified);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvNoneUser = (TextView) findViewById(R.id.tvNoneUser);
		tvUserGame = (TextView) findViewById(R.id.tvGame);
		tvUserServer = (TextView) findViewById(R.id.tvServer);
		tvUserArea = (TextView) findViewById(R.id.tvArea);
		// The click is routed to this activity's onClick, which shows the picture source dialog.
		ivBackground.setOnClickListener(this);
		
		tvNoneUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when no account is bound, switching the main view to tab 0. With an
				// account the click does nothing, though the label is hidden in that case anyway.
				if (account == null) {
					MainActivityView.setCurrentTab(0);
				}
				
			}
		});
	}

	private void initUserInfo(){
		// If the account list throws, the stack trace is printed and account keeps its previous
		// value.
		try {
			account = DefaultAccountList.getInstance().getDefaultAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reset on every refresh so a verified label from an earlier account does not linger. It
		// is overwritten below only when the account is verified.
		tvVerified.setText(R.string.click_for_verify);
		if(null != account){
			// The second flag passed to refreshView is true only for a non-null, non-empty phone
			// number.
			if(null != account.getPhoneNumber() && !account.getPhoneNumber().equals("")){
				mCustomerServiceCtr.refreshView(true, true);
			}else{
				mCustomerServiceCtr.refreshView(true, false);
			}
			// Game, area and server each fall back to their own "not set" string when
			// StringUtil.isEmptyAndBlank reports them empty.
			if (!StringUtil.isEmptyAndBlank(account.getGame())) {
				tvUserGame.setText(account.getGame());
			}else{
				tvUserGame.setText(R.string.not_set_game_info);
			}
			if (!StringUtil.isEmptyAndBlank(account.getArea())) {
				tvUserArea.setText(account.getArea());
			}else{
				tvUserArea.setText(R.string.not_set_area_info);
			}
			if (!StringUtil.isEmptyAndBlank(account.getServer())) {
				tvUserServer.setText(account.getServer());
			}else{
				tvUserServer.setText(R.string.not_set_server_info);
			}
			
			ivBackground.setVisibility(View.VISIBLE);
			tvUserAccount.setText(account.getHideUserName());
			// Shows the role when it is non-null and non-empty, otherwise the not_set_player_info
			// string.
			tvUserName.setText(account.getRole() != null && !account.getRole().equals("") ? account.getRole() : getResources().getString(R.string.not_set_player_info));
			tvUserName.setBackgroundResource(0);
			tvUserName.setGravity(Gravity.LEFT);
			//游戏信息显示
			findViewById(R.id.llUserGameInfo).setVisibility(View.VISIBLE);
			tvUserName.setVisibility(View.VISIBLE);
			tvNoneUser.setVisibility(View.GONE);
			if(account.isVerified()){//用户已认证
				tvVerified.setText(R.string.verifid);
			}
		}else{
			// Without an account the background is hidden, so the picture dialog cannot be opened.
			// tvNoneUser is shown instead, and its click switches tabs.
			mCustomerServiceCtr.refreshView(false, false);
			ivBackground.setVisibility(View.GONE);
			ivUserAvatar.setImageResource(R.drawable.avatar_unlogin_dark);
			tvUserAccount.setText(R.string.unbounded_account);
			tvUserName.setVisibility(View.GONE);
			tvNoneUser.setVisibility(View.VISIBLE);
			findViewById(R.id.llUserGameInfo).setVisibility(View.GONE);
		}
	}
	
	public CustomerServiceCtr getServiceCtr(){
		return mCustomerServiceCtr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ivBackground:
			selPicDialog.show();
			break;
		case R.id.btnLeft:
			// Left button confirms the exit. Right button only closes the dialog.
			dialog.dismiss();
			exitApp();
			break;
		case R.id.btnRight:
			dialog.dismiss();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// All results go through onTabActivityResult, so results that arrive through the tab
		// listener interface get the same handling.
		onTabActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data){
		switch (requestCode) {
		case Contants.REQUEST_CODE_CATEGORY:
			// 从相册选择
			if ((data == null) || (resultCode != RESULT_OK)) {
				return;
			}
			Uri sourceUri = data.getData();
			String filePath = StringUtil.findPicPath(this, sourceUri);
			if (StringUtil.isPicture(filePath)) {
				Intent intent = new Intent(this, ClipPictureActivity.class);
				intent.putExtra("filePath", filePath);
				startActivityForResult(intent, Contants.REQUEST_CODE_CUT_PIC);
			} else {
				toastMessage("请选择正确的图片");
			}
			break;
			
		case Contants.REQUEST_CODE_CAMERA:
			// 拍照
			if (RESULT_OK != resultCode) {
				return;
			}
			Uri imageUri = selPicDialog.getPhotoUri();
			String picPath = StringUtil.findPicPath(this, imageUri);
			if (StringUtil.isPicture(picPath)) {
				Intent intent = new Intent(this, ClipPictureActivity.class);
				intent.putExtra("filePath", picPath);
				startActivityForResult(intent, Contants.REQUEST_CODE_CUT_PIC);
			} else {
				toastMessage("请选择正确的图片");
			}
			break;

		case Contants.REQUEST_CODE_CUT_PIC:
			// 裁剪完成后上传头像
			String uploadPath;
			// On success the cropped file path from the "filePath" extra is uploaded for the
			// current account. The outcome comes back through this activity's IUploadImage
			// methods.
			if(resultCode==RESULT_OK){  
				uploadPath=data.getExtras().getString("filePath");
				UploadUserIcon uploadUserIcon = new UploadUserIcon(this, this);
				uploadUserIcon.uploadHeadIcon(account, uploadPath);
			} 
			break;
		default:
			break;
		}
	}
	
	@Override
	public void uploadImageSuccess(Object response) {
		// The response is used as the updated Account. The list is updated and refreshed before
		// the new head picture URL is shown with the shared image loader.
		Account account = (Account) response;
		DefaultAccountList.getInstance().updateAccountInfo(account);
		/** 刷新头像 */
		DefaultAccountList.getInstance().refreshAccounts();
		Contants.getImageLoader().displayImage(account.getHeadPicUrl(), ivUserAvatar,
				Contants.USER_ICON_LOAD_OPTION);

	}
	
	@Override
	public void uploadImageFailure(String errorMsg) {
		
	}
}
