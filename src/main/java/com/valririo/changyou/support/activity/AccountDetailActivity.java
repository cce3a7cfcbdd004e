/*
 * Shows one account's details through AccountDetailActivityCtr and lets the user replace its head
 * picture. Tapping ivBackground opens SelectPicDialog, and the gallery or camera result comes back
 * to onActivityResult. There a valid picture path goes to ClipPictureActivity, and the clipped
 * file path it returns is uploaded with UploadUserIcon for the controller's account. On success
 * the returned Account is written into the shared DefaultAccountList and shown in ivUserAvatar.
 */
package com.valririo.changyou.support.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.req.UploadUserIcon;
import com.valririo.changyou.support.intrface.IUploadImage;
import com.valririo.changyou.support.ui.controller.AccountDetailActivityCtr;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ui.SelectPicDialog;

public class AccountDetailActivity extends BaseActivity implements IUploadImage {
	private AccountDetailActivityCtr mAccountDetailActivityCtr;
	private SelectPicDialog selPicDialog;
	private ImageView ivBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller builds the content view, so it must exist before setContentView and
		// before initUploadUserIcon looks up ivBackground in that view.
		mAccountDetailActivityCtr = new AccountDetailActivityCtr(this);
		setContentView(mAccountDetailActivityCtr.getView());
		initUploadUserIcon();
	}

	public AccountDetailActivityCtr getAccountDetailActivityCtr() {
		return mAccountDetailActivityCtr;
	}

	private void initUploadUserIcon() {
		selPicDialog = new SelectPicDialog(this, R.style.MyDialog);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);

		ivBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selPicDialog.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is one step of the picture chain: pick or shoot, then clip, then
		// upload.
		switch (requestCode) {
		case Contants.REQUEST_CODE_CATEGORY:
			if (data == null || resultCode != RESULT_OK) {
				return;
			}
			Uri uri = data.getData();
			String path = StringUtil.findPicPath(this, uri);
			if (StringUtil.isPicture(path)) {
				Intent intent = new Intent(this, ClipPictureActivity.class);
				intent.putExtra("filePath", path);
				startActivityForResult(intent, Contants.REQUEST_CODE_CUT_PIC);
			} else {
				toastMessage("请选择正确的图片");
			}

			break;
		case Contants.REQUEST_CODE_CAMERA:

			if (RESULT_OK == resultCode) {
				// The camera branch takes the picture location from the dialog's stored photo URI
				// rather than from data, so it does not check data for null.
				uri = selPicDialog.getPhotoUri();
				path = StringUtil.findPicPath(this, uri);
				if (StringUtil.isPicture(path)) {
					Intent intent = new Intent(this, ClipPictureActivity.class);
					intent.putExtra("filePath", path);
					startActivityForResult(intent, Contants.REQUEST_CODE_CUT_PIC);
				} else {
					toastMessage("请选择正确的图片");
				}
			}
			break;
		case Contants.REQUEST_CODE_CUT_PIC:
			if (resultCode == RESULT_OK) {
				// ClipPictureActivity reports the clipped file under the same "filePath" extra key
				// that was used to send it the source path.
				path = data.getExtras().getString("filePath");
				new UploadUserIcon(this, this).uploadHeadIcon(mAccountDetailActivityCtr.getAccount(),
						path);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void uploadImageSuccess(Object response) {
		ImageView ivUserAvatar = (ImageView) findViewById(R.id.ivUserAvatar);
		// UploadUserIcon was given this activity as its IUploadImage listener, and the response
		// arrives here as the updated Account. Storing it and refreshing the shared list lets
		// other screens see the new head picture URL.
		Account account = (Account) response;
		DefaultAccountList.getInstance().updateAccountInfo(account);
		DefaultAccountList.getInstance().refreshAccounts();
		Contants.getImageLoader().displayImage(account.getHeadPicUrl(), ivUserAvatar,
				Contants.USER_ICON_LOAD_OPTION);
	}

	@Override
	public void uploadImageFailure(String error) {

	}
}
