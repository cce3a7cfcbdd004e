/*
 * Displays one message in a WebView. The constructor reads the message id from the launching
 * intent, and initView immediately posts it to the message-details service. On success, the
 * reply's title, time, content and image URL are assembled into an HTML page by getMessageDetails
 * and loaded into the WebView; failures are shown as toasts on MessageDetailActivity. The back
 * button is the only active control, and the header's operation button is hidden.
 */
package com.valririo.changyou.support.ui.view;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.messagecenter.MessageDetailActivity;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.BitmapManager;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailView implements View.OnClickListener {

    private View rootView;

    private TextView tvMsgTitle, tvMsgTime;

    private ImageView ivMsgImg;

    private WebView wvMsgDetail;

    /**
     * Defaults to an empty string, which stays in place if reading the intent extra throws; a
     * missing extra gives null instead.
     */
    private String strMsgId = "";

    private MessageDetailActivity mMessageDetailActivity;

    public MessageDetailView(MessageDetailActivity activity) {
        this.mMessageDetailActivity = activity;
        initView();
    }

    private void initView() {
        // Sets the launcher icon as the placeholder on the shared BitmapManager.INSTANCE, so the
        // change applies to every user of that instance, not just this view.
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
                mMessageDetailActivity.getResources(), R.drawable.ic_launcher));
        rootView = LayoutInflater
                .from(mMessageDetailActivity)
                .inflate(
                        R.layout.message_detail,
                        null);

        ((TextView) rootView.findViewById(R.id.tvHeadTitle))
                .setText(R.string.message_detail);

        tvMsgTitle = (TextView) rootView.findViewById(R.id.tvMsgTitle);
        tvMsgTime = (TextView) rootView.findViewById(R.id.tvMsgTime);
        wvMsgDetail = (WebView) rootView.findViewById(R.id.wvMsgDetail);
        ivMsgImg = (ImageView) rootView.findViewById(R.id.ivMsgImg);
        // Places the scrollbars outside the padding, overlaid on the content, so they reserve no
        // space.
        wvMsgDetail.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        try {
            strMsgId = mMessageDetailActivity.getIntent().getStringExtra("messageID");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        initButton();
        // The request is sent as soon as the view is built, before getView hands the layout to the
        // activity.
        getResponse(strMsgId);
    }

    public View getView() {
        return rootView;
    }


    private void initButton() {
        rootView.findViewById(R.id.btnBack).setOnClickListener(this);
        // INVISIBLE hides the button but keeps its space in the header.
        rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBack:
                mMessageDetailActivity.back();
                break;
            default:
                break;
        }
    }

    public void setHttpReqResult(String msg) {
    }

    private void getResponse(String msgId) {
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
        paramsMap.put("userID",
                Contants.getAccountId()
        );
        paramsMap.put("messageID", msgId);

        HttpReqClient.post(Contants.SERVICEID_GET_MESSAGE_DETAILS,
                paramsMap,
                new BaseJsonHttpResponseHandler(mMessageDetailActivity) {
                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        mMessageDetailActivity.toastMessage(R.string.internet_is_wrong);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        if (jsonObject != null) {
                            try {
                                // The "return" field carries a JSON object encoded as a string, so
                                // it is parsed again before success is read.
                                JSONObject returnJson = new JSONObject(
                                        jsonObject.getString("return"));
                                if (returnJson
                                        .getBoolean("success")) {
                                    JSONObject resultData = returnJson.getJSONObject("resultData");
                                    String encoding = "UTF-8";
                                    String mimeType = "text/html";
                                    // optString yields an empty string for a missing field, so an
                                    // absent imageUrl only drops the image paragraph.
                                    String title = resultData.optString("title");
                                    String time = resultData.optString("time");
                                    String content = resultData.optString("content");
                                    String imgUrl = resultData.optString("imageUrl");
                                    wvMsgDetail.loadDataWithBaseURL("file://",
                                            getMessageDetails(title, time, content, imgUrl),
                                            mimeType, encoding, "about:blank");

                                } else {
                                    // When the success flag is false, the errorCode is mapped to
                                    // text by ErrorCodeUtil and toasted, and the WebView is left
                                    // as it was.
                                    mMessageDetailActivity.toastMessage(
                                            ErrorCodeUtil.getInstance()
                                                    .getErrorMsg(
                                                            returnJson.getString("errorCode")));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    ;
                }
        );

    }


    /**
     * Builds the page as plain strings. The title, time and image URL are escaped with
     * TextUtils.htmlEncode, while the content is inserted unescaped so its own HTML markup
     * renders. The CSS limits images to the page width, and the image paragraph appears only when
     * imageUrl is neither empty nor blank.
     */
    private String getMessageDetails(String title, String time, String content, String imageUrl) {
        StringBuffer sb = new StringBuffer();
        sb.append("<head>");
        sb.append("<style>");
        sb.append("img{padding:2px;horizontal-align:middle;max-width:100%;width:expression(this.offsetWidth > 100% ? \"100%\" : \"auto\");display:inline !important;}");
        sb.append(".heading{text-align:center;}");
        sb.append("</style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<body>");
        sb.append(String.format("<h3>%s</br><font size=2 color=\"#dededf\">%s</font></h3>",
                TextUtils.htmlEncode(title), TextUtils.htmlEncode(time)));
        if (!StringUtil.isEmptyAndBlank(imageUrl)) {
            sb.append(String.format("<p><img src=\"%s\"></br></p>", TextUtils.htmlEncode(imageUrl)));
        }
        sb.append(String.format("<p><font size=3>%s</font></p>", content));
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();

    }

}
