/*
 * Builds and runs a form for reporting a payment problem, in one of three layouts chosen by the
 * PAYMENT_ISSUE_TYPE intent extra: order number only, order number plus platform, or card serial
 * plus password. The constructor inflates the layout, binds the shared inputs, adapts the form to
 * the type and fills the user panel from the default account. Picking a date in the slider dialog
 * stores chargeTime. submitOrder needs that date and a game ID before it checks the type-specific
 * fields and posts them under the matching service ID. Analytics events are recorded on each
 * submit tap and again when the request succeeds or fails.
 */
package com.valririo.changyou.support.ui.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.servicecenter.charge.PaymentIssueActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;
import com.valririo.changyou.support.util.ui.widget.dateslider.AlternativeDateSlider;
import com.valririo.changyou.support.util.ui.widget.dateslider.DateSlider;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 支付问题填写界面
 *
 */
public class PaymentIssueActivityView  implements View.OnClickListener{

    /**
     * Hosting activity, which supplies the intent, toasts, navigation and the context for
     * inflation, dialogs and HTTP callbacks.
     */
    private PaymentIssueActivity mPaymentIssueActivity = null;

    private View rootView;

    private ToastUtil toastUtil;

    /**
     * One of the PAYMENT_ISSUE_* values read in the constructor, or -1 when the extra is absent.
     * It chooses the layout in initView, the analytics event name, and the service ID and fields
     * in submitOrder.
     */
    private int paymentIssueType;

    /**
     * Date as year-month-day with zero-padded month and day, written only by DateSetListener;
     * submitOrder refuses to send while it is blank.
     */
    private String chargeTime;

    /**
     * Account whose user and game IDs are sent, replaced only by initAccount. When null,
     * submission and the account-detail link do nothing useful.
     */
    private Account account;

    /**
     * Date slider shown when the charge-time field is tapped; its listener writes both the
     * displayed text and chargeTime.
     */
    private Dialog datePickerDialog;

    //订单号输入（支付宝、银行卡）
    private EditText etOrderNumber;
    //支付平台输入（银行卡）
    private EditText etChargePlatform;
    //充值卡输入
    private EditText etSerialNumber, etCardPassword;

    /**
     * Shows the picked date and is also the click target that opens the date dialog.
     */
    private TextView tvChargeTime;

    /**
     * Type codes shared with PaymentSelectorView, which puts them in the intent extra read by the
     * constructor.
     */
    public static final int PAYMENT_ISSUE_ALIPAY = 1;
    public static final int PAYMENT_ISSUE_BANK_CARD = 2;
    public static final int PAYMENT_ISSUE_CHARGE_CARD = 3;

    public PaymentIssueActivityView(PaymentIssueActivity activity) {
        mPaymentIssueActivity = activity;
        // The type must be read before init because initView branches on it.
        paymentIssueType = mPaymentIssueActivity.getIntent().getIntExtra("PAYMENT_ISSUE_TYPE", -1);
        init();
    }

    private void init() {
        // Inflated with no parent and handed to the activity through getView. Every later lookup
        // searches this tree, so it must exist first.
        rootView = LayoutInflater.from(mPaymentIssueActivity).inflate(R.layout.payment_issue, null);
        toastUtil = new ToastUtil(mPaymentIssueActivity);
        final Calendar calendar = Calendar.getInstance();
        datePickerDialog = new AlternativeDateSlider(mPaymentIssueActivity, new DateSetListener(),
                calendar, null, calendar);
        initView();
        // Runs after initView so the panel views are already in the inflated tree when they are
        // filled.
        initAccount(Contants.getDefaultAccounts().getDefaultAccount());
    }

    private void initView() {
        // 初始化输入框
        initInputView();
        // initInputView ran first because each branch sets hints or filters on the fields it
        // binds. Any other type, including -1, skips every branch, so the title, sections, OK,
        // back and user-panel listeners are never set up.
        switch (paymentIssueType) {
            case PAYMENT_ISSUE_ALIPAY:
                initAlipayView();
                break;
            case PAYMENT_ISSUE_BANK_CARD:
                initBankCardView();
                break;
            case PAYMENT_ISSUE_CHARGE_CARD:
                initChargeCardView();
                break;
        }
    }

    /**
     * 初始化公共部分
     */
    private void initCommonView() {
        // Shared by all three types: OK submits, the user panel opens account details and back
        // leaves. The operation button is hidden but keeps its space.
        rootView.findViewById(R.id.btnOK).setOnClickListener(this);
        rootView.findViewById(R.id.llUserInfo).setOnClickListener(this);
        rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.btnBack).setOnClickListener(this);
    }

    /**
     * 初始化银行卡界面
     */
    private void initBankCardView() {
        // 商户订单号
        etOrderNumber.setHint(R.string.input_merchant_number);
        ((TextView) rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.payment_issue_bank);
        // 初始化公共部分
        initCommonView();
        // Bank card shows both the order and platform rows; the order number is capped at 30
        // characters and the platform at 20.
        rootView.findViewById(R.id.llChargePlatform).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.llOrderNumber).setVisibility(View.VISIBLE);
        etOrderNumber.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(30)
        });
        etChargePlatform.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(20)
        });
    }

    /**
     * 初始化支付宝（充值订单号）界面
     */
    private void initAlipayView() {
        // 充值订单号
        etOrderNumber.setHint(R.string.input_charge_order_number);
        ((TextView) rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.payment_issue_alipay);
        // 初始化公共部分
        initCommonView();
        // Alipay shows only the order row, capped at 20 characters; the platform row keeps the
        // visibility set in the layout.
        rootView.findViewById(R.id.llOrderNumber).setVisibility(View.VISIBLE);
        etOrderNumber.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(20)
        });
    }

    /**
     * 初始化点卡支付界面
     */
    private void initChargeCardView() {
        ((TextView) rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.payment_issue_charge);
        initCommonView();
        // Card type explicitly hides the order and platform rows and shows the serial and password
        // rows, each capped at 20 characters.
        rootView.findViewById(R.id.llChargePlatform).setVisibility(View.GONE);
        rootView.findViewById(R.id.llOrderNumber).setVisibility(View.GONE);
        rootView.findViewById(R.id.llSerialNumber).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.llCardPassword).setVisibility(View.VISIBLE);
        etSerialNumber.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(20)
        });
        etCardPassword.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(20)
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before acting, including the date and back clicks.
        Contants.HideKeyboard(mPaymentIssueActivity);
        switch (v.getId()) {
            case R.id.btnBack:
                mPaymentIssueActivity.back();
                break;
            case R.id.btnOK:
                submitOrder();
                break;
            case R.id.tvChargeTime:
                datePickerDialog.show();
                break;
            case R.id.llUserInfo:
                // Without an account there is no user ID to pass, so only a hint toast is shown.
                if (account == null) {
                    mPaymentIssueActivity.toastMessage(R.string.set_def_account);
                    break;
                }
                Intent intent = new Intent(mPaymentIssueActivity, AccountDetailActivity.class);
                intent.putExtra("userID", account.getUserId());
                // The result goes to the activity under REQUEST_CODE_ACCOUNT_DETAIL, not to this
                // class; updateAccountInfo is how the panel is redrawn afterwards.
                mPaymentIssueActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
                break;
        }
    }

    /**
     * 记录用户行为，用于统计分析
     * @param type - 票据类型
     * @param actName - 行为名称
     */
    private void recordAction(int type, String actName) {
        // Maps the type to an event category; the callers here pass "Action", "Success" or
        // "Failed" as actName. Unknown types record nothing.
        switch(type) {
            case PAYMENT_ISSUE_ALIPAY:
                Contants.analytics(mPaymentIssueActivity, "SubmitAlipayTicket", actName);
                break;
            case PAYMENT_ISSUE_BANK_CARD:
                Contants.analytics(mPaymentIssueActivity, "SubmitBankCardTicket", actName);
                break;
            case PAYMENT_ISSUE_CHARGE_CARD:
                Contants.analytics(mPaymentIssueActivity, "SubmitRechargeCardTicket", actName);
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first problem with one toast: charge time,
     * then game ID, then the type's own fields. A request is posted only when every check passes.
     */
    private void submitOrder() {
        // Insertion order is kept, so the body lists userID, gameID, the type fields and then
        // rechargeTime.
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
        String serviceId = "";
        String serialNum, password;
        // Recorded on every OK tap before any checks, so the "Action" count includes rejected
        // attempts.
        recordAction(paymentIssueType, "Action");
        // With no account nothing is checked or sent, and no message is shown beyond the analytics
        // event.
        if (account != null) {
            if (StringUtil.isEmptyAndBlank(chargeTime)) {
                mPaymentIssueActivity.toastMessage(R.string.time_is_null);
            } else if (StringUtil.isEmptyAndBlank(account.getGameId())){
                mPaymentIssueActivity.toastMessage(R.string.game_is_null);
            } else {
                paramsMap.put("userID", account.getUserId());
                paramsMap.put("gameID", account.getGameId());
                switch (paymentIssueType) {
                    case PAYMENT_ISSUE_ALIPAY:
                        serviceId = Contants.SERVICEID_SEND_ALIPAY_PAYMENT_ISSUE;
                        // The length check runs on the filterString result, not on the raw text; a
                        // filtered "ab" is rejected and "abc" passes.
                        String orderNum = StringUtil.filterString(etOrderNumber.getText().toString());
                        if (StringUtil.isEmptyAndBlank(orderNum)) {
                            mPaymentIssueActivity.toastMessage(R.string.merchant_number_is_null);
                            return;
                        } else if (orderNum.length() < 3) {
                            mPaymentIssueActivity.toastMessage(R.string.merchant_number_is_error);
                            return;
                        } else {
                            paramsMap.put("orderNumber", orderNum);
                        }
                        break;
                    case PAYMENT_ISSUE_BANK_CARD:
                        serviceId = Contants.SERVICEID_SEND_BANK_CARD_PAYMENTISSUE;
                        String orderNumber = StringUtil.filterString(etOrderNumber
                                .getText().toString());
                        String chargePlatform = StringUtil
                                .filterString(etChargePlatform.getText().toString());
                        if (StringUtil.isEmptyAndBlank(orderNumber)) {
                            mPaymentIssueActivity.toastMessage(R.string.merchant_number_is_null);
                            return;
                        } else if (orderNumber.length() < 3) {
                            mPaymentIssueActivity.toastMessage(R.string.merchant_number_is_error);
                            return;
                        } else if (StringUtil.isEmptyAndBlank(chargePlatform)) {
                            mPaymentIssueActivity.toastMessage(R.string.charge_platform_is_null);
                            return;
                        } else {
                            // Quotes are stripped after the non-empty check. An entry made only of
                            // quotes passes that check, becomes empty here and gets its own
                            // message.
                            chargePlatform = chargePlatform.replace("'", "").replace("\"", "");
                            if (StringUtil.isEmptyAndBlank(chargePlatform)) {
                                mPaymentIssueActivity.toastMessage(R.string.input_conrect_platform);
                                return;
                            }
                            paramsMap.put("paymentPlatform", chargePlatform);
                            paramsMap.put("orderNumber", orderNumber);
                        }
                        break;
                    case PAYMENT_ISSUE_CHARGE_CARD:
                        serviceId = Contants.SERVICEID_SEND_RECHARGE_CARD_PAYMENTISSUE;
                        serialNum = StringUtil.filterString(etSerialNumber.getText().toString());
                        password = StringUtil.filterString(etCardPassword.getText().toString());
                        if (StringUtil.isEmptyAndBlank(serialNum)) {
                            mPaymentIssueActivity.toastMessage(R.string.charge_card_is_null);
                            return;
                        } else if (serialNum.length() < 3) {
                            mPaymentIssueActivity.toastMessage(R.string.charge_card_is_error);
                            return;
                        } else if (StringUtil.isEmptyAndBlank(password)) {
                            mPaymentIssueActivity.toastMessage(R.string.password_cannot_empty);
                            return;
                        } else if (password.length() < 3) {
                            mPaymentIssueActivity.toastMessage(R.string.charge_cardpassword_too_long);
                            return;
                        } else {
                            // Serial and password are each sent through Encrypt3Des().encrypt,
                            // while the length checks above use the plain filtered values.
                            paramsMap.put("cardSerialNumber", new Encrypt3Des().encrypt(serialNum));
                            paramsMap.put("cardpassword", new Encrypt3Des().encrypt(password));
                        }
                        break;
                }
                // Added after the switch so every type carries it.
                paramsMap.put("rechargeTime", chargeTime);

                // serviceId was set by the switch branch. The callbacks run later, and each
                // records its outcome under the same type.
                HttpReqClient.post(serviceId, paramsMap, new BaseJsonHttpResponseHandler(
                        mPaymentIssueActivity) {

                    @Override
                    public void onGetSuccessJson(JSONObject response) {
                        // Parent handling runs first, then the success event and a toast.
                        super.onGetSuccessJson(response);
                        recordAction(paymentIssueType, "Success");
                        toastUtil.toastMessage(R.string.request_sucess, true);
                    }

                    @Override
                    public void onGetFailure(int errorCode) {
                        super.onGetFailure(errorCode);
                        recordAction(paymentIssueType, "Failed");
                        // The error code is turned into a message by Contants.getHttpErrorMsg.
                        toastUtil.toastMessage(Contants.getHttpErrorMsg(errorCode));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Transport failures all get one generic network message, whatever the
                        // throwable.
                        recordAction(paymentIssueType, "Failed");
                        toastUtil.toastMessage(R.string.internet_is_wrong);
                    }

                });
            }
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Stores the account first, then fills each panel field with its value, or with a not-set
     * string when the value is blank. A null account leaves the panel text unchanged.
     */
    private void initAccount(Account account) {
        this.account = account;
        if (account != null) {
            if (!StringUtil.isEmptyAndBlank(account.getHideUserName())) {
                ((TextView) rootView.findViewById(R.id.tvAccount)).setText(account.getHideUserName());
            } else {
                ((TextView) rootView.findViewById(R.id.tvAccount)).setText(R.string.has_not_get_user_info);
            }
            if (!StringUtil.isEmptyAndBlank(account.getGame())) {
                ((TextView) rootView.findViewById(R.id.tvGame)).setText(account.getGame());
            } else {
                ((TextView) rootView.findViewById(R.id.tvGame)).setText(R.string.not_set_game_info);
            }
            if (!StringUtil.isEmptyAndBlank(account.getArea())) {
                ((TextView) rootView.findViewById(R.id.tvArea)).setText(account.getArea());
            } else {
                ((TextView) rootView.findViewById(R.id.tvArea)).setText(R.string.not_set_area_info);
            }
            if (!StringUtil.isEmptyAndBlank(account.getServer())) {
                ((TextView) rootView.findViewById(R.id.tvServer)).setText(account.getServer());
            } else {
                ((TextView) rootView.findViewById(R.id.tvServer)).setText(R.string.not_set_server_info);
            }
            if (!StringUtil.isEmptyAndBlank(account.getRole())) {
                ((TextView) rootView.findViewById(R.id.tvUserName)).setText(account.getRole());
            } else {
                ((TextView) rootView.findViewById(R.id.tvUserName)).setText(R.string.not_set_username_info);
            }
        }
    }

    /**
     * Callback of datePickerDialog that keeps the display text and the submitted value separate.
     */
    private class DateSetListener implements DateSlider.OnDateSetListener {

        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // Formatted with the default locale, so the month name follows the device language.
            String date = String.format("%tY年 %tB %te日", selectedDate, selectedDate, selectedDate);
            tvChargeTime.setText(date);
            // Locale.US with %tF gives year-month-day digits whatever the device locale; this is
            // the value posted as rechargeTime.
            chargeTime = String.format(Locale.US, "%tF", selectedDate);
            Contants.getLogUtilInstance().i(chargeTime);
        }

    }

    /**
     * 初始化支付界面
     */
    private void initInputView() {
        // The date field is wired here rather than in initCommonView, so it is clickable for every
        // type, even an unknown one.
        tvChargeTime = (TextView) rootView.findViewById(R.id.tvChargeTime);
        tvChargeTime.setOnClickListener(this);
        etOrderNumber = (EditText) rootView.findViewById(R.id.etOrderNumber);
        etChargePlatform = (EditText) rootView.findViewById(R.id.etChargePlatform);
        etSerialNumber = (EditText) rootView.findViewById(R.id.etSerialNumber);
        etCardPassword = (EditText) rootView.findViewById(R.id.etCardPassword);
    }

    /**
     * Re-reads the default account and redraws the panel; this is the only path that changes
     * account after construction.
     */
    public void updateAccountInfo() {
        initAccount(Contants.getDefaultAccounts().getDefaultAccount());
    }
}
