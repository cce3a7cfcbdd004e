/*
 * Builds the account-tools tab: it shows the default account's profile, runs two switches (account
 * lock and theft warning) whose states are sent to the server and cached per user token in
 * SharedPreferences, changes the avatar through pick or camera, clip and upload, and polls the
 * server hourly for three message types. onCreate wires views and listeners once. Every onResume
 * reloads the default account through initUserInfo, which also starts or stops the polling timer.
 * Each poll round shares the firstOK, secondOK and thirdOK flags and the messages buffer, and
 * saves the buffer to MessagesDBManager once all three types have answered.
 */
package com.valririo.changyou.support.activity.tools;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.AccountListActivity;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.activity.ClipPictureActivity;
import com.valririo.changyou.support.activity.GuideActivity;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.req.SubscribeNotifications;
import com.valririo.changyou.support.http.req.UploadUserIcon;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.MessageCenterResponse;
import com.valririo.changyou.support.intrface.ICountdown;
import com.valririo.changyou.support.intrface.IOnTabActivityResultListener;
import com.valririo.changyou.support.intrface.IUploadImage;
import com.valririo.changyou.support.ui.controller.ToolsCtr;
import com.valririo.changyou.support.ui.view.MainActivityView;
import com.valririo.changyou.support.util.CYCountDownTimer;
import com.valririo.changyou.support.util.CountDownTimer;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ui.SelectPicDialog;
import com.valririo.changyou.support.util.ui.widget.SlipButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Class Name： ToolsActivity
 * Class Description：管家
 * </pre>
 */
public class ToolsActivity extends BaseActivity implements IUploadImage, IOnTabActivityResultListener {


    //用户信息（头像、大区）
    private LinearLayout llUserInfo;
    /**
     * Shows the unlogged placeholder when no account is bound; uploadImageSuccess replaces it with
     * the new head picture.
     */
    private ImageView ivUserAvatar;
    private TextView tvAccount;
    private TextView tvVerified;
    private TextView tvUserName;
    private TextView tvNoneUser;
    private TextView tvUserGame;
    private TextView tvUserArea;
    private TextView tvUserServer;
    //一键锁定
    private SlipButton sbLockAccount;
    /**
     * The "lockAccount" preferences are keyed by the account's user token and hold the last known
     * lock state, so the switch can be preset before the server answers.
     */
    private SharedPreferences spLockAccount;
    //大图标
    private ImageView ivSwitchAccount;
    private ImageView ivVerified;
    private ImageView ivBackground;
    private ImageView ivAccountDetail;
    private SelectPicDialog selPicDialog;

    //异常登录控制
    private SharedPreferences spWarning;
    /**
     * The "warning" preferences are keyed by user token; the theft-warning state is written here
     * only after the server confirms the change.
     */
    private SlipButton sbTheftWarning;


    //轮询获取消息
    private boolean firstOK = false;
    private boolean secondOK = false;
    private boolean thirdOK = false;
    /**
     * Keyed by the message type as a string ("1", "2", "3"); each value is the messageID sent with
     * the next request of that type, and 1 is used when nothing is stored yet.
     */
    private SharedPreferences spMsgNumber;
    /**
     * Holds the per-type polling switches read on every tick; a key that was never written counts
     * as true.
     */
    private SharedPreferences spMessageSettings;

    /**
     * Started by initUserInfo only when an account exists, cancelled there when none does, and
     * cancelled again in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Supplies the content view and switches the layout state through refreshView.
     */
    private ToolsCtr mToolsCtr;


    /**
     * Reloaded from DefaultAccountList on every resume. Null means no account is bound, and most
     * handlers below do nothing in that case.
     */
    private Account account = null;

    //dialog
    private Dialog dialog;
    /**
     * Shared buffer that collects messages from all three types within one poll round until they
     * are saved and cleared.
     */
    private List<MessageCenterResponse> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller must exist before setContentView because it supplies the view, and
        // initView's findViewById calls need that view in place.
        mToolsCtr = new ToolsCtr(this);
        setContentView(mToolsCtr.getView());
        // Created once here because the camera branch of onTabActivityResult later reads the photo
        // Uri from this same dialog.
        selPicDialog = new SelectPicDialog(ToolsActivity.this, R.style.MyDialog);

        initView();
        // Runs after initView, so the guide starts on top of a fully wired screen.
        showGuide();
    }


    @Override
    protected void onResume() {
        super.onResume();

        showMsgNum();

        //初始化base activity stack
        resetHome();
        addStack();
        // Runs on every resume, so the profile and switches reflect an account switched or edited
        // in another screen.
        initUserInfo();

        MainActivityView.setBackground(getResources().getColor(R.color.tab_bg));
    }

    private void showGuide() {
        // This method only reads the flag. While it stays false, every onCreate launches
        // GuideActivity.
        boolean hasShow = getSharedPreferences("has_show_guide", MODE_PRIVATE).getBoolean("has_show_guide", false);
        if (!hasShow) {
            //首次安装，仅显示一次
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        Contants.isStarted = true;
        // Four preference files are opened once here and shared by the switch listeners, the
        // network callbacks and the poll timer.
        spLockAccount = getSharedPreferences("lockAccount", MODE_PRIVATE);
        spWarning = getSharedPreferences("warning", MODE_PRIVATE);

        spMessageSettings = getSharedPreferences("message_settings", MODE_PRIVATE);

        spMsgNumber = getSharedPreferences("three_status_msg_num", MODE_PRIVATE);

        llUserInfo = (LinearLayout) findViewById(R.id.llUserInfo);
        ivUserAvatar = (ImageView) findViewById(R.id.ivUserAvatar);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvVerified = (TextView) findViewById(R.id.tvVerified);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvNoneUser = (TextView) findViewById(R.id.tvNoneUser);
        tvUserGame = (TextView) findViewById(R.id.tvGame);
        tvUserArea = (TextView) findViewById(R.id.tvArea);
        tvUserServer = (TextView) findViewById(R.id.tvServer);
        sbLockAccount = (SlipButton) findViewById(R.id.sb_a_key_lock);
        sbTheftWarning = (SlipButton) findViewById(R.id.sb_theft_warning);
        ivSwitchAccount = (ImageView) findViewById(R.id.ivSwitchAccount);
        ivVerified = (ImageView) findViewById(R.id.ivVerified);
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        ivAccountDetail = (ImageView) findViewById(R.id.ivAccountDetail);

        // With no account bound, tapping the placeholder text jumps the main tabs to index 0; with
        // an account the tap is ignored.
        tvNoneUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account == null) { //未登陆账号
                    MainActivityView.setCurrentTab(0);
                }
            }
        });

        ivSwitchAccount.setOnClickListener(this);
        ivBackground.setOnClickListener(this);
        ivAccountDetail.setOnClickListener(this);
        ivVerified.setOnClickListener(this);
        // The new lock state is cached before the request is sent; the request callbacks then
        // overwrite it with the server's result. With no account, a toggle is neither cached nor
        // sent.
        sbLockAccount.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (account != null) {
                    spLockAccount.edit().putBoolean(account.getUserToken(), CheckState).commit();
                    if (CheckState) {
                        sendLockAccountRequest();
                    } else {
                        sendUnlockAccountRequest();
                    }
                }
            }
        });
        // Unlike the lock switch, nothing is cached until the server confirms. On failure the
        // switch is set back to its previous state with the same onlySetCheck and
        // setOnlySetCheck(false) pair that is used wherever the code sets a switch from a result.
        sbTheftWarning.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(final boolean CheckState) {
                if (CheckState) {
                    Contants.analytics(ToolsActivity.this, "ClickStolenOn", "Action");
                } else {
                    Contants.analytics(ToolsActivity.this, "ClickStolenOff", "Action");
                }
                new SubscribeNotifications(ToolsActivity.this, new SubscribeNotifications.OnSetResultListener() {
                    @Override
                    public void onSuccess() {
                        if (CheckState) {
                            toastMessage("操作成功\n已成功开启被盗预警");
                            Contants.analytics(ToolsActivity.this, "ClickStolenOn", "Success");
                        } else {
                            toastMessage("操作成功\n已成功关闭被盗预警");
                            Contants.analytics(ToolsActivity.this, "ClickStolenOff", "Success");
                        }
                        if (account != null) {
                            spWarning.edit().putBoolean(account.getUserToken(), CheckState).commit();
                        }
                    }

                    @Override
                    public void onFailed(String errorInfo) {
                        if (CheckState) {
                            Contants.analytics(ToolsActivity.this, "ClickStolenOn", "Failed");
                        } else {
                            Contants.analytics(ToolsActivity.this, "ClickStolenOff", "Failed");
                        }
                        toastMessage(errorInfo);
                        sbTheftWarning.onlySetCheck(!CheckState);
                        sbTheftWarning.setOnlySetCheck(false);
                    }
                }).setNotifications(CheckState, 4);
            }
        });

        messages = new ArrayList<MessageCenterResponse>();
        timer = new CYCountDownTimer(new ICountdown() { //后台轮询
            @Override
            public void countdownTick(long seconds) {
                Contants.getLogUtilInstance().e("--- getMessagesResponse ---");

                // Each type is polled unless its setting is explicitly false, so settings that
                // were never written count as on. A type that is off counts as answered. Each round
                // waits for its own answers.
                firstOK = secondOK = thirdOK = false;
                // The settings keys event_consultation, game_announcements and software_dynamics
                // map to types 1, 2 and 3. For example, if game_announcements is false, secondOK
                // is true at once and only types 1 and 3 are requested; the batch is saved when
                // both of those answer.
                if (spMessageSettings.getBoolean("event_consultation", true)) {
                    getMessagesResponse(1);
                } else {
                    firstOK = true;
                }
                if (spMessageSettings.getBoolean("game_announcements", true)) {
                    getMessagesResponse(2);
                } else {
                    secondOK = true;
                }
                if (spMessageSettings.getBoolean("software_dynamics", true)) {
                    getMessagesResponse(3);
                } else {
                    thirdOK = true;
                }
            }

            @Override
            public void countdownFinish() {
            }
        }, 1L, 60 * 60L, true);//每一个小时调用一次

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true keeps the back key from finishing the activity; the app exits only
        // through the dialog's btnLeft.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog = Contants.initDialog(ToolsActivity.this, getString(R.string.click_to_exit), Contants.TWO_BUTTONS);
            dialog.findViewById(R.id.btnLeft).setOnClickListener(this);
            dialog.findViewById(R.id.btnRight).setOnClickListener(this);
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {

        // Every ImageView and dialog button registered with this listener lands in this switch.
        switch (v.getId()) {
            case R.id.ivBackground:
                selPicDialog.show();
                break;
            case R.id.ivVerified:
                // The verify icon has three outcomes: with no phone number it opens NajaActivity
                // with the whole account under request code 4; with a phone but not verified it
                // opens VerifyPhoneActivity; once verified it does nothing.
                if (account != null) {
                    if (account.getPhoneNumber() == null || account.getPhoneNumber().equals("")) { //无号码
                        Intent intent = new Intent(this, NajaActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("noPhoneAccount", account);
                        intent.putExtras(mBundle);
                        startActivityForResult(intent, 4);
                    } else {
                        if (!account.isVerified()) {
                            Intent mIntent = new Intent(this, VerifyPhoneActivity.class);
                            mIntent.putExtra("username", account.getUserName());
                            mIntent.putExtra("phoneNumber", account.getPhoneNumber());
                            mIntent.putExtra("userID", account.getUserId());
                            startActivityForResult(mIntent, Contants.REQUEST_CODE_VERIFY_ACCOUNT);
                        }
                    }
                }
                break;
            case R.id.ivAccountDetail:
                if (account != null) {
                    Intent intent = new Intent(this, AccountDetailActivity.class);
                    intent.putExtra("userID", account.getUserId());
                    startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
                }

                break;
            case R.id.ivSwitchAccount:
                // This case has no null check; initUserInfo disables the icon when no account is
                // bound.
                Intent intent = new Intent(this, AccountListActivity.class);
                startToNextActivity(intent);
                break;
            // btnLeft and btnRight exist only on the exit dialog, so dialog is non-null when these
            // cases run.
            case R.id.btnLeft:
                dialog.dismiss();
                exitApp();
                break;
            case R.id.btnRight:
                dialog.dismiss();
                break;
        }

    }

    /**
     * 初始化设置界面用户信息
     */
    private void initUserInfo() {
        // If the lookup throws, the exception is printed and account keeps the value it had from
        // the previous resume.
        try {
            account = DefaultAccountList.getInstance().getDefaultAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The label is reset on every call and then set again below from the verified value.
        tvVerified.setText(R.string.click_for_verify);

        if (account != null) {

            // The request runs asynchronously. The switch is preset from the cache right below and
            // overwritten when the server answers.
            getAccountStatus();

            ivSwitchAccount.setEnabled(true);
            ivAccountDetail.setEnabled(true);
            ivBackground.setVisibility(View.VISIBLE);
            sbLockAccount.onlySetCheck(spLockAccount.getBoolean(account.getUserToken(), false));
            sbLockAccount.setOnlySetCheck(false);

            sbTheftWarning.onlySetCheck(spWarning.getBoolean(account.getUserToken(), false));
            sbTheftWarning.setOnlySetCheck(false);
        } else {
            ivSwitchAccount.setEnabled(false);
            // With no account, the switches are cleared with setCheck and no cache entry is
            // touched, since there is no token to key it by.
            sbLockAccount.setCheck(false);
            sbTheftWarning.setCheck(false);
            ivAccountDetail.setEnabled(false);
            ivBackground.setVisibility(View.GONE);
        }

        // This chooses among three layouts. With a non-empty token and a verified value of 0, the
        // switches are hidden and refreshView(false, 1) is called. Any other verified value, such
        // as 1, shows both switches with refreshView(true, 0). No account or an empty token gives
        // refreshView(false, 2).
        if (account != null && (account.getUserToken() != null && !account.getUserToken().equals(""))) {


            if (account.getIsVerifiedValue() == 0) {
                tvVerified.setText(R.string.click_for_verify);
                sbLockAccount.setVisibility(View.INVISIBLE);
                sbTheftWarning.setVisibility(View.INVISIBLE);
                mToolsCtr.refreshView(false, 1);
            } else {
                sbLockAccount.setVisibility(View.VISIBLE);
                sbTheftWarning.setVisibility(View.VISIBLE);
                tvVerified.setText(R.string.verifid);
                mToolsCtr.refreshView(true, 0);
            }
        } else {
            sbLockAccount.setVisibility(View.INVISIBLE);
            sbTheftWarning.setVisibility(View.INVISIBLE);
            mToolsCtr.refreshView(false, 2);
        }

        if (account != null) {
            // The isTiming check stops repeated resumes from restarting the hourly countdown.
            if (!timer.isTiming()) {
                timer.start();
            }
            tvAccount.setText(account.getHideUserName());
            // Each profile field falls back to its "not set" string when it is null or empty.
            tvUserName.setText((account.getRole() == null || account.getRole().equals("")) ? getResources().getString(R.string.not_set_player_info) : account.getRole());
            tvUserGame.setText((account.getGame() == null || account.getGame().equals("")) ? getResources().getString(R.string.not_set_game_info) : account.getGame());
            tvUserArea.setText((account.getArea() == null || account.getArea().equals("")) ? getResources().getString(R.string.not_set_area_info) : account.getArea());
            tvUserServer.setText((account.getServer() == null || account.getServer().equals("")) ? getResources().getString(R.string.not_set_server_info) : account.getServer());
            tvUserName.setVisibility(View.VISIBLE);
            tvNoneUser.setVisibility(View.GONE);
            findViewById(R.id.llUserGameInfo).setVisibility(View.VISIBLE);
            tvUserName.setGravity(Gravity.LEFT);
            // The email row may be missing from the current layout, hence the null check; it is
            // shown only for a non-blank email.
            RelativeLayout rlEmail = (RelativeLayout) findViewById(R.id.rlModifySecurityEmail);
            if (rlEmail != null) {
                if (StringUtil.isEmptyAndBlank(account.getEmail())) {
                    rlEmail.setVisibility(View.GONE);
                } else {
                    rlEmail.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no account, the timer is reset and cancelled, so polling stops until an account
            // is bound again.
            if (timer.isTiming()) {
                timer.initTiming();
                timer.cancel();
            }
            ivUserAvatar.setImageResource(R.drawable.avatar_unlogin_dark);
            tvAccount.setText(R.string.unbounded_account);
            tvUserName.setVisibility(View.GONE);
            tvNoneUser.setVisibility(View.VISIBLE);
            findViewById(R.id.llUserGameInfo).setVisibility(View.GONE);
            tvUserGame.setText(R.string.not_set_game_info);
            tvUserArea.setText(R.string.not_set_area_info);
            tvUserServer.setText(R.string.not_set_server_info);
        }
    }

    private void sendLockAccountRequest() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // The "Action" event is logged before the null check, so it is recorded even when no
        // request is sent.
        Contants.analytics(ToolsActivity.this, "ClickLockAccount", "Action");
        if (account != null) {
            // Both userID and descUserID carry the same id, so the request targets the current
            // account itself.
            params.put("userID", account.getUserId());
            params.put("descUserID", account.getUserId());

            HttpReqClient.post(Contants.SERVICEID_LOCK_ACCOUNT, params, new BaseJsonHttpResponseHandler(ToolsActivity.this) {
                @Override
                public void onSuccess(JSONObject response) {
                    Contants.analytics(ToolsActivity.this, "ClickLockAccount", "Success");
                    if (response != null) {
                        try {
                            // The server wraps its result as a JSON string under "return", which
                            // has to be parsed a second time. If success is false, the error code
                            // is turned into a message and the switch and cache go back to
                            // unlocked.
                            JSONObject responseJson = new JSONObject(response.getString("return"));
                            if (responseJson.getBoolean("success")) {
                                sbLockAccount.onlySetCheck(true);
                                sbLockAccount.setOnlySetCheck(false);
                                toastMessage("账号锁定成功\n您的账号已被锁定");
                                if (account != null) {
                                    spLockAccount.edit().putBoolean(account.getUserToken(), true).commit();
                                }
                            } else {
                                toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(responseJson.getString("errorCode")));
                                sbLockAccount.onlySetCheck(false);
                                sbLockAccount.setOnlySetCheck(false);
                                if (account != null) {
                                    spLockAccount.edit().putBoolean(account.getUserToken(), false).commit();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply also ends unlocked, but here the switch is reset
                            // with setCheck instead of the onlySetCheck pair.
                            sbLockAccount.setCheck(false);
                            if (account != null) {
                                spLockAccount.edit().putBoolean(account.getUserToken(), false).commit();
                            }
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    // A network failure reverts the switch and cache to unlocked, matching the
                    // optimistic cache write in the listener.
                    toastMessage(R.string.internet_is_wrong);
                    Contants.analytics(ToolsActivity.this, "ClickLockAccount", "Failed");
                    sbLockAccount.onlySetCheck(false);
                    sbLockAccount.setOnlySetCheck(false);
                    if (account != null) {
                        spLockAccount.edit().putBoolean(account.getUserToken(), false).commit();
                    }
                }
            });
        }
    }

    private void sendUnlockAccountRequest() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        Contants.analytics(ToolsActivity.this, "ClickUnlockAccount", "Action");
        if (account != null) {
            // Mirrors sendLockAccountRequest with the opposite fallback: any failure or malformed
            // reply puts the switch and cache back to locked (true).
            params.put("userID", account.getUserId());

            HttpReqClient.post(Contants.SERVICEID_AUTOMATIC_UNLOCK_ACCOUNT, params, new BaseJsonHttpResponseHandler(ToolsActivity.this) {
                @Override
                public void onSuccess(JSONObject response) {
                    Contants.analytics(ToolsActivity.this, "ClickUnlockAccount", "Success");
                    if (response != null) {
                        try {
                            JSONObject responseJson = new JSONObject(response.getString("return"));
                            if (responseJson.getBoolean("success")) {
                                sbLockAccount.onlySetCheck(false);
                                sbLockAccount.setOnlySetCheck(false);
                                toastMessage("账号解锁成功\n您的账号已解锁");
                                if (account != null) {
                                    spLockAccount.edit().putBoolean(account.getUserToken(), false).commit();
                                }
                            } else {
                                toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(responseJson.getString("errorCode")));

                                sbLockAccount.onlySetCheck(true);
                                sbLockAccount.setOnlySetCheck(false);
                                if (account != null) {
                                    spLockAccount.edit().putBoolean(account.getUserToken(), true).commit();
                                }
                            }
                        } catch (JSONException e) {

                            sbLockAccount.onlySetCheck(true);
                            sbLockAccount.setOnlySetCheck(false);
                            if (account != null) {
                                spLockAccount.edit().putBoolean(account.getUserToken(), true).commit();
                            }
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    Contants.analytics(ToolsActivity.this, "ClickUnlockAccount", "Failed");
                    toastMessage(R.string.internet_is_wrong);

                    sbLockAccount.onlySetCheck(true);
                    sbLockAccount.setOnlySetCheck(false);
                    if (account != null) {
                        spLockAccount.edit().putBoolean(account.getUserToken(), true).commit();
                    }
                }
            });
        }
    }

    private void getMessagesResponse(final int type) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // The request sends the bound account's id, the type as a string, and the last stored
        // messageID for that type, which defaults to 1.
        params.put("userID", Contants.getAccountId());
        params.put("type", type + "");
        params.put("messageID", spMsgNumber.getInt(type + "", 1));

        HttpReqClient.post(Contants.SERVICEID_GET_MESSAGES, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The flag is set before any parsing, so an early return or a JSON error still
                    // counts this type as answered when the finally block checks.
                    if (type == 1) {
                        firstOK = true;
                    } else if (type == 2) {
                        secondOK = true;
                    } else if (type == 3) {
                        thirdOK = true;
                    }
                    Contants.getLogUtilInstance().e("-- type -- = " + type + "   Json = " + jsonObject);

                    if (jsonObject == null) {
                        return;
                    }

                    JSONObject returnJson = new JSONObject(jsonObject.getString("return"));
                    JSONArray arrMessage = returnJson.getJSONArray("resultData");

                    if (arrMessage == null) {
                        return;
                    }

                    // The new-message counter grows by the size of each reply. For example, a
                    // stored 2 plus a three-item array becomes 5.
                    spNewMsgNum.edit().putInt("new_msg_num", spNewMsgNum.getInt("new_msg_num", 0) + arrMessage.length()).commit();

                    // 记录时间最新的一条消息的ID
                    int latestID = spMsgNumber.getInt(type + "", 1);
                    long latestTime = 0;
                    for (int i = 0; i < arrMessage.length(); i++) {
                        JSONObject itemMessage = arrMessage.getJSONObject(i);

                        // Spaces, dashes and colons are removed so a "yyyy-MM-dd HH:mm:ss" time
                        // becomes a 14-digit number that orders like the time. latestTime starts
                        // at 0, so the first item always wins at first, and because the test is a
                        // strict greater-than, equal times keep the earlier item.
                        if (Long.parseLong(itemMessage.getString("time").replace(" ", "").replace("-", "").replace(":", "")) > latestTime) {
                            latestTime = Long.parseLong(itemMessage.getString("time").replace(" ", "").replace("-", "").replace(":", ""));
                            latestID = Integer.parseInt(itemMessage.getString("messageID"));
                        }
                        Contants.getLogUtilInstance().d(itemMessage.toString());
                        MessageCenterResponse item = new MessageCenterResponse();
                        item.setStrType(itemMessage.getString("type"));
                        item.setStrMessId(itemMessage.getString("messageID"));
                        item.setStrTitle(itemMessage.getString("title"));
                        item.setStrTime(itemMessage.getString("time"));
                        item.setStrImgUrl(itemMessage.getString("imageUrl"));
                        // Only content uses optString, so a missing content becomes an empty
                        // string. A missing required field throws, which leaves the rest of the
                        // array unread and the stored messageID unchanged, while the items already
                        // added stay in the buffer.
                        item.setStrDesc(itemMessage.optString("content"));

                        // Items of all three types collect in this one shared list until they are saved.
                        messages.add(item);
                    }

                    // This stores the messageID of the message with the latest time, which is not
                    // always the largest ID. An empty array keeps the messageID already stored.
                    spMsgNumber.edit().putInt(type + "", latestID).commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    Contants.getLogUtilInstance().e("firstOK = " + firstOK);
                    Contants.getLogUtilInstance().e("secondOK = " + secondOK);
                    Contants.getLogUtilInstance().e("thirdOK = " + thirdOK);
                    // The finally block runs even after a parse error, so whichever response
                    // completes the round saves the whole buffer and empties it for the next tick.
                    if (firstOK && secondOK && thirdOK) {
                        Contants.getLogUtilInstance().e("--- Success Save Messages ---");
                        showMsgNum();
                        MessagesDBManager.getInstance(ToolsActivity.this).add(messages);
                        messages.clear();
                    }
                }
            }  // end onSuccess


            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // A failed request still marks its type as answered, so one failing type cannot
                // block saving the others.
                if (type == 1) {
                    firstOK = true;
                } else if (type == 2) {
                    secondOK = true;
                } else if (type == 3) {
                    thirdOK = true;
                }
                if (firstOK && secondOK && thirdOK) {
                    showMsgNum();
                    Contants.getLogUtilInstance().e("--- Fail Save Messages ---");
                    MessagesDBManager.getInstance(ToolsActivity.this).add(messages);
                    messages.clear();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish sets the same flag again, so the round can complete even if neither
                // onSuccess nor onFailure reached its check. Once all flags are true, the buffer
                // is saved and cleared here as well.
                if (type == 1) {
                    firstOK = true;
                } else if (type == 2) {
                    secondOK = true;
                } else if (type == 3) {
                    thirdOK = true;
                }
                if (firstOK && secondOK && thirdOK) {
                    showMsgNum();
                    Contants.getLogUtilInstance().e("--- Finish Save Messages ---");
                    MessagesDBManager.getInstance(ToolsActivity.this).add(messages);
                    messages.clear();
                }
            }

        });
    }

    /**
     * 获取当前账号的状态
     */
    private void getAccountStatus() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // The status is looked up by Contants.getAccountId(), not by the field account.
        params.put("userID", Contants.getAccountId());
        HttpReqClient.post(Contants.SERVICEID_GET_ACCOUNT_LOCKED_STATUS, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only the exact string "true" counts as locked; any other value counts as
                    // unlocked. A successful answer overwrites both the cache and the switch, and
                    // a JSON error is ignored, which leaves the preset cached state.
                    if (response != null && !response.toString().equals("")) {
                        JSONObject jResponse = new JSONObject(response.getString("return"));
                        if (jResponse.getBoolean("success")) {
                            JSONObject jResultData = jResponse.getJSONObject("resultData");
                            boolean isLocked = jResultData.getString("locked").equals("true");
                            if (account != null) {
                                spLockAccount.edit().putBoolean(account.getUserToken(), isLocked).commit();
                            }
                            sbLockAccount.onlySetCheck(isLocked);
                            sbLockAccount.setOnlySetCheck(false);
                        }
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // A failed status request only defers to the library handler, so the switch keeps
                // its cached value.
                super.onFailure(e, errorResponse);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the hourly polling so no callbacks run against a destroyed activity.
        timer.cancel();
    }

    public ToolsCtr getServiceCtr() {
        return mToolsCtr;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to onTabActivityResult, so all request codes are handled in
        // one place.
        this.onTabActivityResult(requestCode, resultCode, data);
    }


    /**
     * 根据请求码判断是哪个Activity返回的值
     */
    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Contants.REQUEST_CODE_CATEGORY:
                // A gallery result is ignored when data is null or the result is not OK.
                if (data != null) {
                    // Request 1 is a picked image whose Uri comes from data.
                    if (resultCode == RESULT_OK) {
                        // 获取到用户所选择的图片的Uri
                        Uri uri = data.getData();
                        // Both the gallery and camera branches check that the resolved path is a
                        // picture before sending it to ClipPictureActivity, whose result comes
                        // back under REQUEST_CODE_CUT_PIC.
                        String filePath = StringUtil.findPicPath(this, uri);
                        if (StringUtil.isPicture(filePath)) {
                            Intent intent = new Intent(this, ClipPictureActivity.class);
                            intent.putExtra("filePath", filePath);
                            startActivityForResult(intent, Contants.REQUEST_CODE_CUT_PIC);
                        } else {
                            toastMessage("请选择正确的图片");
                        }

                    }
                }
                break;
            case Contants.REQUEST_CODE_CAMERA:
                if (RESULT_OK == resultCode) {
                    // 获取图片路径
                    Uri uri = selPicDialog.getPhotoUri();
                    String filePath = StringUtil.findPicPath(this, uri);
                    if (StringUtil.isPicture(filePath)) {
                        Intent intent = new Intent(this, ClipPictureActivity.class);
                        intent.putExtra("filePath", filePath);
                        startActivityForResult(intent, Contants.REQUEST_CODE_CUT_PIC);
                    } else {
                        toastMessage("请选择正确的图片");
                    }

                }
                break;
            case Contants.REQUEST_CODE_CUT_PIC:
                if (resultCode == RESULT_OK) {
                    // The clipped file path comes back in the extras. The upload is made for the
                    // current account, with this activity receiving the IUploadImage callbacks.
                    String filePath = data.getExtras().getString("filePath");
                    new UploadUserIcon(this, this).uploadHeadIcon(account, filePath);
                }
                break;
        }
    }

    @Override
    public void uploadImageSuccess(Object object) {
        // This local account shadows the field, which is not updated here; the next onResume
        // reloads the field from DefaultAccountList after this update.
        Account account = (Account) object;
        DefaultAccountList.getInstance().updateAccountInfo(account);
        DefaultAccountList.getInstance().refreshAccounts();
        // The avatar is reloaded from the head picture URL returned by the upload, using the
        // shared loader options for user icons.
        Contants.getImageLoader().displayImage(account.getHeadPicUrl(), ivUserAvatar, Contants.USER_ICON_LOAD_OPTION);
    }

    @Override
    public void uploadImageFailure(String error) {

    }

}
