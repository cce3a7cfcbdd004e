/*
 * Lets the default account request a new security email. init loads the account, wires the views
 * and shows the current address, and attaches domain-suffix suggestions to the input. Tapping Next
 * validates the typed address, encrypts it and posts it with the user ID. On success the form page
 * is hidden and a result page appears with a button that opens the web mail site for the address's
 * domain. The IHttpReqResult callbacks lead to the same result page or an error toast.
 */
package com.valririo.changyou.support.activity.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.adapter.AccountAutoComTVAdapter;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.ReqResult;
import com.valririo.changyou.support.intrface.IHttpReqResult;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;
import com.valririo.changyou.support.util.ui.widget.ClearAutoCompleteTextView;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Activity:修改邮箱
 */
public class ModifyEmailActivity extends BaseActivity implements
        IHttpReqResult {
    private Button btnNext;
    private TextView tvOldMailInfoTip;
    private ClearAutoCompleteTextView actInputEmail;
    private LinearLayout layoutModifySucess, llVerifyPhonePage;
    /**
     * Domain suffixes handed to the adapter's initList together with the current input to build
     * completion entries.
     */
    private String strEmailArray[] = { "@qq.com", "@163.com", "@sohu.com",
            "@126.com", "@sina.com" };
    
    /**
     * Read by the tip, by the request's userID and by the success page's hidden user name, so it
     * must be non-null once init has run.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_email);
        init();
    }

    private void init() {

        // Must come before initView, because initView ends in initAccountTip, which reads this
        // account's email.
        account = DefaultAccountList.getInstance().getDefaultAccount();
        initView();
        initEmailEnd();
        
    }

    private void initView() {

        findViewById(R.id.btnBack).setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the header's layout space while hiding the button.
        findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvHeadTitle))
                .setText(R.string.modify_security_mail);

        layoutModifySucess = (LinearLayout) findViewById(R.id.layoutModifySucess);
        llVerifyPhonePage = (LinearLayout) findViewById(R.id.llVerifyPhonePage);
        btnNext = (Button) findViewById(R.id.btnNext);
        tvOldMailInfoTip = (TextView) findViewById(R.id.tvOldMailInfoTip);
        actInputEmail = (ClearAutoCompleteTextView) findViewById(R.id.actInputEmail);
        btnNext.setOnClickListener(this);

        initAccountTip();
    }

    private void initAccountTip() {

        String msg = "";
        String email = account.getEmail();
        // A blank stored email selects the req_email_is label, and any other value selects
        // old_email_is; in both cases the email string itself is still appended after the label.
        if (StringUtil.isEmptyAndBlank(email)) {
            msg = getResources().getString(R.string.req_email_is);

        } else {
            msg = getResources().getString(R.string.old_email_is);
        }

        // Html.fromHtml turns the font tags into spans, so the label shows grey and the address
        // green in one TextView.
        Spanned sp = Html
                .fromHtml("<font color=\"#8A95A5\">"
                        + msg
                        + "</font><font color=\"#50C540\">"
                        + email
                        + "</font>");

        tvOldMailInfoTip.setText(sp);

    }

    @Override
    public void onClick(View v) {
        // Runs for every click before dispatch, so the keyboard is dismissed even for Back.
        Contants.HideKeyboard(this);

        switch (v.getId()) {
        case R.id.btnBack:
            this.back();
            break;

        case R.id.btnNext: // 发邮件
            sendMailForModifyNewMail();
            break;

        default:
            break;
        }
    }

    private void sendMailForModifyNewMail() {
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();

        // The filtered text is what gets validated and sent, while the success page later reads
        // the raw field text again.
        String email = StringUtil.filterString(actInputEmail.getText()
                .toString());

        // Logged on every tap, including taps that fail validation below.
        Contants.analytics(this, "ChangeEmail", "Action");

        // Emptiness is checked first so a blank field gets its own message. The pattern then needs
        // a local part of letters, digits, dots, underscores or hyphens, an '@', a label, any
        // number of dotted labels, and a final dot with at least two letters. A one-letter last
        // label, or no dot after the '@', gets input_email_error.
        if (StringUtil.isEmptyAndBlank(email)) {
            toastMessage(R.string.input_message_info);
        } else if (!email
                .matches("^[a-zA-Z0-9._-]+@[a-zA-Z0-9_-]+([\\.][a-zA-Z0-9_-]+)*[\\.][A-Za-z]{2,}$")) {
            toastMessage(R.string.input_email_error);
        } else {

            // LinkedHashMap keeps insertion order, so userID precedes email; only the email is
            // 3DES-encrypted, and the user ID is sent as is.
            paramsMap.put("userID", account.getUserId());
            paramsMap.put("email", new Encrypt3Des().encrypt(email));
            // 调用发送邮件

            HttpReqClient.post(Contants.SERVICEID_SEND_MAIN_FOR_MODIFY_NEW_MAIL, paramsMap,
                    new BaseJsonHttpResponseHandler(this) {
                        @Override
                        public void onGetSuccessJson(JSONObject response) {
                            super.onGetSuccessJson(response);

                            Contants.analytics(ModifyEmailActivity.this,
                                    "ChangeEmail", "Success");
                            
                            // Switches to the result page only after the server reports success.
                            initModifyEmailSuccess();
                        }

                        @Override
                        public void onGetFailure(int errorCode) {
                            super.onGetFailure(errorCode);

                            Contants.analytics(ModifyEmailActivity.this,
                                    "ChangeEmail", "Failed");

                            // Maps the server error code to text; when no text is found, the
                            // generic network message is shown instead.
                            String msg = Contants.getHttpErrorMsg(errorCode);

                            if (StringUtil.isEmptyAndBlank(msg)) {
                                toastMessage(R.string.internet_is_wrong);
                            } else {
                                toastMessage(msg);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            Contants.analytics(ModifyEmailActivity.this,
                                    "ChangeEmail", "Failed");

                            toastMessage(R.string.internet_is_wrong);
                        }

                    });

        }
    }

    /**
     * Swaps the form page for the result page and fills it from the account and the typed address.
     */
    private void initModifyEmailSuccess() {

        layoutModifySucess.setVisibility(View.VISIBLE);
        llVerifyPhonePage.setVisibility(View.GONE);

        // final so the button's click listener below can capture it.
        final String mail = actInputEmail.getText().toString();

        Spanned spResult = Html
                .fromHtml("</font><font color=\"#41C030\">认证邮件发送成功 </font>");

        Spanned spAccount = Html
                .fromHtml("</font><font color=\"#D1D6DB\">账号: </font></font>"
                        + "<font color=\"#50565C\">" + account.getHideUserName()
                        + "</font>");
        Spanned spResultTip = Html
                .fromHtml("</font><font color=\"#D1D6DB\">"
                        + "已给您的邮箱  "
                        + "</font><font color=\"#50565C\">"
                        + mail
                        + "</font>");

        ((TextView) findViewById(R.id.tvVerifyResult)).setText(spResult);
        ((TextView) findViewById(R.id.tvModifyAccount)).setText(spAccount);
        ((TextView) findViewById(R.id.tvVerifyResultTip)).setText(spResultTip);

        Button btnNext = (Button) findViewById(R.id.btnModifyNext);
        btnNext.setVisibility(View.VISIBLE);
        // Grey background with opaque white text, set in code rather than taken from the layout.
        btnNext.setBackgroundColor(getResources().getColor(R.color.gray));
        btnNext.setText(R.string.click_to_active_email);
        btnNext.setTextColor(0xffffffff);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The text after the first '@' becomes the host after "mail.", so an input
                    // "user@d" opens the http page at host "mail.d". Any exception, such as having
                    // no app to handle the intent, is printed instead of ending the activity.
                    Uri uri = Uri.parse("http://mail." + mail.substring(mail.indexOf("@") + 1));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        });

    }

    /**
     * 初始化邮箱后缀列表
     */
    private void initEmailEnd() {
        // One adapter serves the field for the activity's lifetime, and its list is rebuilt after
        // every edit.
        final AccountAutoComTVAdapter adapter = new AccountAutoComTVAdapter(
                this);
        actInputEmail.setAdapter(adapter);
        actInputEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Clearing first drops stale entries, and blank input leaves the list empty, so no
                // suggestions show.
                adapter.mList.clear();
                if (!StringUtil.isEmptyAndBlank(input)) {
                    adapter.initList(input, strEmailArray);
                }
            }
        });
        // Suggestions appear from the first typed character.
        actInputEmail.setThreshold(1);
    }

    /**
     * Shows the same result page as the HTTP success path.
     */
    @Override
    public void onRequestSuccess(ReqResult rs) {
        initModifyEmailSuccess();
    }

    @Override
    public void onRequestFailed(ReqResult rs) {
        // Shows the error text carried by the result.
        toastMessage(rs.getError());

    }
}
