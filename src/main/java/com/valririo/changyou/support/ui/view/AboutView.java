/*
 * Builds the about screen and runs its version check. Four controls get this class as click
 * listener: back, check-update and two link rows. The version check reads the installed
 * versionName and posts it with fixed device fields to the check-version service. If the reply
 * says the app is not the latest version, a two-button dialog offers to open the download link;
 * otherwise a toast is shown. Links are opened with an implicit view intent. The host activity
 * places the inflated layout on screen by calling getView.
 */
package com.valririo.changyou.support.ui.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.setup.AboutActivity;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.ErrorCodeUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutView implements View.OnClickListener {
	private View rootView;
	private AboutActivity mAboutActivity;
	
	public AboutView(AboutActivity act){
		this.mAboutActivity = act;
		initView();
	}
	
	private void initView(){
		// Inflated with no parent, so the view is not attached here; the host activity adds it
		// through getView.
		rootView = LayoutInflater.from(mAboutActivity).inflate(R.layout.about, null);
		((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.about);
		
		initButton();
	}
	
	public View getView(){
		return rootView;
	}
	
	private void initButton(){
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		// The shared header's operation button is not used here. INVISIBLE hides it but still
		// keeps its space in the header row.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnCheckUpdata).setOnClickListener(this);
		rootView.findViewById(R.id.llToSina).setOnClickListener(this);
		rootView.findViewById(R.id.llToOfficialWebsite).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		// The two link rows each open a fixed URL. Back is handed to the activity, and other ids
		// fall through with no effect.
		switch (v.getId()) {
		case R.id.btnCheckUpdata:
			getResponse();
			break;
			
		case R.id.llToSina:
			jumpToWebView("http://weibo.com/support_example");
			break;
			
		case R.id.llToOfficialWebsite:
			jumpToWebView("http://gm.vendor.example");
			break;
			
		case R.id.btnBack:
			mAboutActivity.back();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Passes the parsed URI as the data of an ACTION_VIEW intent, so the system picks an installed
	 * app that handles its scheme. The version dialog uses this same method for its download link.
	 */
	private void jumpToWebView(String url){
		Intent intent = new Intent();        
        intent.setAction(Intent.ACTION_VIEW);    
        Uri content_url = Uri.parse(url); 
        intent.setData(content_url);  
        mAboutActivity.startActivity(intent);
		
	}
	
	/**
	 * The flow is: read the installed versionName, log an analytics event, then post it to the
	 * check-version service. The callbacks then show the update dialog, an up-to-date toast or an
	 * error toast.
	 */
	public void getResponse(){
		PackageManager packageManager = mAboutActivity.getPackageManager();

		PackageInfo packInfo;
		try {
			// Flags of 0 ask for no extra package data; versionName is all that is read. If the
			// lookup throws, the trace is printed and no request is sent.
			packInfo = packageManager.getPackageInfo(mAboutActivity.getPackageName(), 0);
			final String versionName = packInfo.versionName;
			Contants.analytics(mAboutActivity, "CheckVersion",
			        "Action");
			// LinkedHashMap keeps the parameters in insertion order: deviceType, appVersion,
			// isJailbroken.
			LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
			paramsMap.put("deviceType", "android");
			paramsMap.put("appVersion", versionName);
			paramsMap.put("isJailbroken", "N");
			HttpReqClient.post(Contants.SERVICEID_CHECK_VERSION, paramsMap,
			        new BaseJsonHttpResponseHandler(mAboutActivity) {
				        @Override
				        public void onSuccess(JSONObject response) {
					        Contants.analytics(mAboutActivity, "CheckVersion",
					                "Success");
					        // A null response ends here with no toast.
					        if (response != null) {
						        try {
							        // The "return" value is read as text and parsed a second time
							        // into its own object, which carries success, resultData and
							        // errorCode.
							        final JSONObject returnJson = new JSONObject(
							                response.getString("return"));

							        Contants.getLogUtilInstance().d(
							                returnJson.toString());
							        System.out.println("AboutView--107----->"+returnJson.toString());
							        if (returnJson.getBoolean("success")) {
								        // Any missing key or wrong type here throws JSONException.
								        // That is caught below, where it is only printed, so the
								        // user sees nothing.
								        if (!returnJson.getJSONObject(
								                "resultData").getBoolean(
								                "isLastVersion")) {
									        JSONObject resultJson = returnJson.getJSONObject("resultData");
									        // downloadURL must be present, because getString
									        // throws without it. currentVersion and description
									        // use optString, so each falls back to an empty
									        // string.
									        final String strDownLoadURL  = resultJson.getString("downloadURL");
									        String currentVersion  = resultJson.optString("currentVersion");
									        String description  = resultJson.optString("description");
									        // The description becomes the dialog body. The new
									        // version number is appended to the fixed title text
									        // below.
									        final Dialog dialog = Contants.initDialog(mAboutActivity, description, Contants.TWO_BUTTONS);
									        
											TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
											tvTitle.setText("发现新版本 "+currentVersion);
											tvTitle.setGravity(Gravity.CENTER);
											
											tvTitle.setVisibility(View.VISIBLE);
											((TextView) dialog.findViewById(R.id.tvContent)).setGravity(Gravity.CENTER);
											
											((TextView) dialog.findViewById(R.id.tvContent)).setGravity(Gravity.LEFT);
											Button left = ((Button) dialog.findViewById(R.id.btnLeft));
											Button right = ((Button) dialog.findViewById(R.id.btnRight));
											left.setText(R.string.update_now);
											right.setText(R.string.hold_on);
											
											// The left button opens the download link, then closes
											// the dialog. The right button only closes it.
											left.setOnClickListener(new View.OnClickListener(){

												@Override
												public void onClick(View v) {
													
													jumpToWebView(strDownLoadURL);
													dialog.dismiss();
												}
												
											});
											right.setOnClickListener(new View.OnClickListener(){

												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
												
											});
											
											dialog.show();										
								        } else {
								        	mAboutActivity.toastMessage(R.string.app_is_new);
								        }

							        } else {
							        	// When success is false, the server's errorCode is mapped
							        	// to a user-facing message through ErrorCodeUtil.
							        	mAboutActivity.toastMessage(ErrorCodeUtil
							                .getInstance().getErrorMsg(
							                        returnJson
							                                .getString("errorCode")));
							        }

						        } catch (JSONException e) {
							        e.printStackTrace();
						        }
					        }
				        }

				        @Override
				        public void onFailure(Throwable e, JSONObject errorResponse) {
					        // Runs when the request itself fails. It is logged as a failed check,
					        // and the user gets the network-error toast.
					        Contants.analytics(mAboutActivity, "CheckVersion",
					                "Failed");
					        mAboutActivity.toastMessage(R.string.internet_is_wrong);
				        }
			        });
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void setHttpReqResult(String res){
		
	}
}
