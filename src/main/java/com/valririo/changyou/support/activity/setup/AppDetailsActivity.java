/*
 * Shows one game's details from a RefindGames object passed in the launching intent. onCreate sets
 * the layout, then init reads that object, fills the header, name and icon from it, and posts its
 * appID to the app-details service. The success callback parses resultData into the appDetails
 * field and fills description, downloads and memory. The install button opens the parsed download
 * URL, so it does nothing until that reply has been parsed.
 */
package com.valririo.changyou.support.activity.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.bean.AppDetails;
import com.valririo.changyou.support.bean.RefindGames;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailsActivity extends BaseActivity{

	/**
	 * Read from the intent extra under the key "RefindGames" in init; initView and getAppDetails
	 * both read it, so it must be set before they run.
	 */
	private RefindGames refindGames;
	/**
	 * Stays null until the details reply parses; onClick and initAppInfo check it before use.
	 */
	private AppDetails appDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail);
		init();
	}

	private void init(){
		refindGames = (RefindGames) getIntent().getSerializableExtra("RefindGames");
		initView();
		getAppDetails();
	}
	
	private void initView(){
		// INVISIBLE hides the header's operation button but keeps the space it takes in the
		// layout.
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnInstall).setOnClickListener(this);
		((TextView)findViewById(R.id.tvHeadTitle)).setText(refindGames.getAppName());
		((TextView)findViewById(R.id.tvAppName)).setText(refindGames.getAppName());
		Contants.getImageLoader().displayImage(refindGames.getImageUrl(), (ImageView)findViewById(R.id.ivAppIcon));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnInstall:
			// Before the reply arrives, or after it fails to parse, a tap on install is ignored.
			if(appDetails !=null){
				// Hands the download URL to whatever app handles ACTION_VIEW for it.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(appDetails.getDownloadUrl());
				intent.setData(content_url);
				startActivity(intent);
			}
			break;
			
		case R.id.btnBack:
			back();
			break;
		}
	}

   private void initAppInfo(){
	   if(appDetails !=null){
		   ((TextView)findViewById(R.id.tvDescription)).setText(appDetails.getDesc());
		   ((TextView)findViewById(R.id.tvDownloads)).setText(appDetails.getDownloads());
		   ((TextView)findViewById(R.id.tvMemory)).setText(appDetails.getMemory());
		   ((TextView)findViewById(R.id.tvAppDetail)).setText(appDetails.getDesc());
	   }
   }
    private void getAppDetails(){
        // Insertion-ordered map, so parameters reach HttpReqClient.post in the order they are put.
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
        paramsMap.put("appID", refindGames.getAppID());   
        HttpReqClient.post(Contants.SERVICEID_GET_APP_DETAILS, paramsMap,new BaseJsonHttpResponseHandler(this) {

            @Override
            public void onGetSuccessJson(JSONObject response) {
                super.onGetSuccessJson(response);
               	Gson gson = new Gson();
            	try {
					appDetails = gson.fromJson(response.getJSONObject("resultData").toString(), AppDetails.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastMessage(R.string.internet_is_wrong);
				} catch (JSONException e) {
					e.printStackTrace();
					toastMessage(R.string.internet_is_wrong);
				}finally{
					// Runs even when parsing fails, so a parse error (told to the user) leaves
					// appDetails as it was, and initAppInfo fills nothing while it is null.
					initAppInfo();
				}
            }
            
        	// Maps the service error code to a message; when none is found or it is blank, the
        	// generic network error text is shown instead.
        	public void onGetFailure(int errorCode) {
        		super.onGetFailure(errorCode);
        		String msg = Contants.getHttpErrorMsg(errorCode);
				if (StringUtil.isEmptyAndBlank(msg)) {
					toastMessage(R.string.internet_is_wrong);
				} else {
					toastMessage(msg);
				}
        	}
            @Override
            public void onFailure(Throwable error) {
				toastMessage(R.string.internet_is_wrong);
            }
        });
    }
   
}
