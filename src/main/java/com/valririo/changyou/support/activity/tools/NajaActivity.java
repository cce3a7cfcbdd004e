/*
 * Runs an account ownership check before the user moves on to a phone, password or security-mail
 * change. init reads the source type, the modify-password flag and the Account from the Intent,
 * builds the countdown timer and asks the server which verification modes apply. The reply comes
 * back in onRequestSuccess as request type 1, is parsed into najaArray, and initNajaView shows the
 * first mode. The other-mode link cycles currentNajaPosition through najaArray. The next button
 * runs submit, which validates the visible mode with checkInput, joins its inputs with
 * PARAMS_SPLIT, encrypts each part and sends them as request type 2. A successful verify reply
 * calls goNextPage, which opens the page chosen by the source type and finishes this one.
 */
package com.valririo.changyou.support.activity.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.activity.accountmanager.FirstAuthPhoneActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.response.ReqResult;
import com.valririo.changyou.support.intrface.ICountdown;
import com.valririo.changyou.support.intrface.IHttpReqResult;
import com.valririo.changyou.support.util.CYCountDownTimer;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;
import com.valririo.changyou.support.util.ui.widget.ClearEditText;

/**
 * <p>
 * 
 * 要求用户提交更多的信息用来验证帐号的所有权
 * 
 * 1.进入本页面，需要传递帐号(Account)对象
 * 2.Extra:{NajaActivity,-1} 由于使用本Activity的页面有多个需要进行区分，传递一个int值用来进行区分
 * 3.Extra:{ModifyPwdActivity,false}
 * 
 * 入口1：首次验证手机 入口2：修改密码 入口3：修改密保邮箱
 *           </p>
 */
public class NajaActivity extends BaseActivity implements IHttpReqResult, ICountdown
{
	/** 使用本页面的来源类型，决定标题和下一页 **/
	private int najaFromType = 0;

	/**
	 * 请求类型,NAJA_GET_THRESHOLD=1表示请求验证的类型， NAJA_VERIFY=2表示提交安全验证信息，
	 * NAJA_SEND_CODE=3请求后台发送验证码
	 **/
	private class NajaReqType
	{
		/**
		 * These values go out as the request's "what" and come back in ReqResult.what, which is
		 * how onRequestSuccess tells the replies apart. NAJA_SEND_CODE has no branch there, so a
		 * successful code-send reply changes nothing on screen.
		 */
		private static final int NAJA_GET_THRESHOLD = 1;
		private static final int NAJA_VERIFY = 2;
		private static final int NAJA_SEND_CODE = 3;
	}

	/**
	 * 当前帐号需要进行安全验证的类型列表，每项首字母表示验证类型
	 **/
	private String[] najaArray = null;

	/** 需要安全验证的帐号 **/
	private Account account = null;

	/** 当前下标,0代表najaArray[0] **/
	private int currentNajaPosition = -1;

	/** 安全验证提交时，用来作为分割多个参数，然后进行加密 **/
	private final String PARAMS_SPLIT = "@@@";
	// ==========================================
	// 当前帐号安全验证的类型
	private class NajaType
	{
		/** 输入背面号和屏幕上的号码 **/
		private static final char TYPE_A = 'A';

		/** 输入畅游+动态密码和序列号后4位 **/
		private static final char TYPE_B = 'B';

		/** 输入绑定手机收到的验证码 **/
		private static final char TYPE_C = 'C';

		/** 输入矩阵中3个坐标对应的数据 **/
		private static final char TYPE_D = 'D';

		/** 输入绑定邮箱收到的验证码 **/
		private static final char TYPE_E = 'E';

		/** 输入密保问题答案 **/
		private static final char TYPE_G = 'G';

		/** 输入身份证号和姓名 **/
		private static final char TYPE_F = 'F';

		/** 输入超级密码 **/
		private static final char TYPE_H = 'H';

		/** 不做处理 **/
		private static final char TYPE_I = 'I';

		/** 输入身份证号、姓名和密保问题答案 **/
		private static final char TYPE_J = 'J';
	}

	// ------------------------------------------
	// View
	private LinearLayout llSecurity = null;
	/**
	 * Each panel holds the inputs for one verification mode. Every showType method sets all seven
	 * panel visibilities each time, so a panel from a previously shown mode never stays visible
	 * after switching.
	 */
	private LinearLayout llChangYouPlusSerialNum = null;
	private LinearLayout llSmsCode = null;
	/**
	 * Its visibility also serves as the channel flag read in onClick: VISIBLE means the code goes
	 * by email, anything else means SMS. Only showTypeCE sets it.
	 */
	private LinearLayout llNoEmailTip = null;
	private LinearLayout llMatrix = null;
	private LinearLayout llVerifyPhonePage = null;
	private LinearLayout llSecruityQuestion = null;
	private LinearLayout llPassword = null;

	private ClearEditText evSecurityBackNum = null;
	private ClearEditText evSecurityScreenNum = null;
	/**
	 * Holds the last four serial digits; checkInput accepts it only when the filtered text is
	 * exactly 4 characters long.
	 */
	private EditText evEndSerialNum = null;
	private ClearEditText evChangYouPlusSerialNum = null;
	private ClearEditText evSmsCode = null;
	private ClearEditText evIdeneityCard = null;
	private ClearEditText evUserName = null;
	private ClearEditText evSecruityAsw = null;
	private ClearEditText evPassword = null;

	/**
	 * Declared as TextView but assigned from EditText casts in initView; only getText() is read
	 * from them.
	 */
	private TextView etMatrixValue1 = null;
	private TextView etMatrixValue2 = null;
	private TextView etMatrixValue3 = null;

	private TextView tvChangYouPlusSerialNum = null;
	/**
	 * Shows the phone number or email address taken from a C or E entry, after its leading letter.
	 */
	private TextView tvDescPhoneNum = null;
	/**
	 * Receives one two-character coordinate cut from the last six characters of a D entry.
	 */
	private TextView tvMatrixPos1 = null;
	private TextView tvMatrixPos2 = null;
	private TextView tvMatrixPos3 = null;
	private TextView tvSecruityQuestion = null;
	/**
	 * Shown only when the server returns more than one mode; each tap moves to the next mode.
	 */
	private TextView tvOtherVerifyMode = null;

	/**
	 * While the countdown runs, its label is replaced by the remaining seconds and it cannot be
	 * clicked.
	 */
	private Button btnGetSmsCode = null;
	/**
	 * submit reads najaArray[currentNajaPosition], so this button stays hidden until initNajaView
	 * has set both values.
	 */
	private Button btnNextStep = null;

	/** 再次获取验证码倒计时 **/
	private CYCountDownTimer mCYCountDownTimer = null;
	/** 是否为修改密码流程，随请求一起提交 **/
	private boolean isModifyPwd = false;
	/** 获取验证码倒数计时的时间秒 **/
	private final int COUNT_DOWN_TIME = 60;

	// ======================================
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.naja_phone_email);
		// init must run after setContentView, because the findViewById lookups in initView need
		// the inflated layout.
		init();
	}

	/**
	 * 初始化活动页面不同状态
	 */
	private void init()
	{
		// A missing extra gives -1, which falls to the default cases: the first-verify-phone
		// title, and FirstAuthPhoneActivity as the next page.
		najaFromType = getIntent().getIntExtra("NajaActivity", -1);
		// This flag is only forwarded with the threshold request.
		isModifyPwd = getIntent().getBooleanExtra("ModifyPwdActivity", false);
		// Two extra keys are accepted. "noPhoneAccount" is also the key goNextPage uses when it
		// passes the account on to FirstAuthPhoneActivity.
		account = (Account) getIntent().getSerializableExtra("Account");
		// The timer gets this activity as its ICountdown listener and a 60-second span. It is
		// started only when the get-code button is tapped.
		mCYCountDownTimer = new CYCountDownTimer(this, COUNT_DOWN_TIME, false);
		if (account == null)
		{
			account = (Account) getIntent().getSerializableExtra("noPhoneAccount");
		}
		Contants.getLogUtilInstance().d("najaFromType = " + najaFromType);

		// 初始化控件并显示不同的TITLE
		initView();
		// 请求当前帐号所需要的安全验证模式
		if (account != null)
		{
			// The reply arrives in onRequestSuccess with what = 1. If no account was passed, no
			// request is sent and every panel stays hidden.
			Contants.getHttpReqAdapter().najaGetCertificationThreshold(account.getUserId(),
					NajaReqType.NAJA_GET_THRESHOLD, this, isModifyPwd, this);
		}
	}

	/**
	 * 各种页面需要显示不同的TITLE，例如修改密保邮箱时，顶部导航栏就显示 <b>修改密保邮箱</b>
	 */
	private void initHeadView()
	{

		// Only the back button is active in the header; its clicks go to onClick.
		findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);

		// Case 1 and the default both use this title, so any unknown source type reads as first
		// phone verification.
		int titleId = R.string.first_verify_phone;
		switch (najaFromType)
		{
		case 1: // 首次验证手机
			titleId = R.string.first_verify_phone;
			break;
		case 2: // 修改密码
			titleId = R.string.modify_password;
			break;
		case 3: // 修改密保邮箱
			titleId = R.string.modify_security_mail;
			break;
		default:
			titleId = R.string.first_verify_phone;
		}
		((TextView) findViewById(R.id.tvHeadTitle)).setText(titleId);
	}

	@Override
	public void onClick(final View v)
	{
		// The keyboard is hidden before any click action, including switching modes.
		Contants.HideKeyboard(this);
		switch (v.getId())
		{
		// 获取验证码
		case R.id.btnGetSmsCode:
			// The countdown starts before the request is sent, so the button stays disabled for 60
			// seconds even if sending fails.
			mCYCountDownTimer.start();
			// For a C entry, showTypeCE has set the tip to GONE, so "sms" is sent; for an E entry
			// it is VISIBLE, so "mail" is sent.
			String method = llNoEmailTip.getVisibility() != View.VISIBLE ? "sms" : "mail";
			Contants.getHttpReqAdapter().najaSendVerifyCodeToEmailOrSms(account.getUserId(),
					NajaReqType.NAJA_SEND_CODE, method, this, this);
			break;
		// 确认
		case R.id.btnNextStep:
			submit();
			break;
		// 返回
		case R.id.btnBack:
			back();
			break;
		// 更多认证方式
		case R.id.tvOtherVerifyMode:
			// This re-runs initNajaView, which first advances the position, so each tap shows the
			// next mode rather than reopening the current one.
			initNajaView();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转的下一界面 例如ModifyPwdActivity
	 */
	private void goNextPage()
	{
		Intent intent = null;
		// Cases 1 and the default pass the account under "noPhoneAccount"; cases 2 and 3 start
		// their pages with no extras.
		switch (najaFromType)
		{
		case 1: // 首次验证手机，下一页是 更换手机
			Bundle bundle = new Bundle();
			intent = new Intent(this, FirstAuthPhoneActivity.class);
			bundle.putSerializable("noPhoneAccount", account);
			intent.putExtras(bundle);
			break;
		case 2: // 修改密码界面
			intent = new Intent(this, ModifyPwdActivity.class);
			break;
		case 3: // 修改邮箱
			intent = new Intent(this, ModifyEmailActivity.class);
			break;
		default:
			// 未知默认转向 更换手机
			Bundle defaultBundle = new Bundle();
			intent = new Intent(this, FirstAuthPhoneActivity.class);
			defaultBundle.putSerializable("noPhoneAccount", account);
			intent.putExtras(defaultBundle);
			break;
		}
		if (intent != null)
		{
			try
			{
				// finish runs after startActivity, so pressing back on the next page does not
				// return here. If startActivity throws, finish is skipped and the user stays on
				// this page.
				startActivity(intent);
				finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// -------------------------------
	// 网络请求回调
	@Override
	public void onRequestSuccess(final ReqResult rs)
	{
		// rs.what carries back the request type that was passed when the request was made.
		switch (rs.what)
		{ // 成功请求需要安全验证模式回调 并且显示
		case NajaReqType.NAJA_GET_THRESHOLD:
			// StringUtil.parseNaja splits the server string into entries whose first character is
			// the mode letter. Because the position starts at -1, the next call shows entry 0.
			najaArray = StringUtil.parseNaja((String) rs.obj);
			// 显示相应的验证模式
			initNajaView();
			break;
		// 验证成功回调
		case NajaReqType.NAJA_VERIFY:
			// Navigation happens only here, after the server accepts the submitted answer.
			goNextPage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailed(final ReqResult rs)
	{
		// All three request types end here on failure. Nothing is reset, so the current mode and
		// the typed inputs stay, and a failed code send leaves the countdown running.
		toastMessage(rs.getError());
		System.out.println("NajaActivity  210 row data is :-------" + rs.getError() + "error code is -----"
				+ rs.getErrorCode());
	}

	/**
	 * 初始化控件开始时候都隐藏了
	 */
	private void initView()
	{
		// The title depends on najaFromType, which init has already read.
		initHeadView();

		llSecurity = (LinearLayout) findViewById(R.id.llSecurity);
		llChangYouPlusSerialNum = (LinearLayout) findViewById(R.id.llChangYouPlusSerialNum);
		llSmsCode = (LinearLayout) findViewById(R.id.llSmsCode);
		llMatrix = (LinearLayout) findViewById(R.id.llMatrix);
		llVerifyPhonePage = (LinearLayout) findViewById(R.id.llVerifyPhonePage);
		llSecruityQuestion = (LinearLayout) findViewById(R.id.llSecruityQuestion);
		llPassword = (LinearLayout) findViewById(R.id.llPassword);
		llNoEmailTip = (LinearLayout) findViewById(R.id.llNoEmailTip);
		evSecurityBackNum = (ClearEditText) findViewById(R.id.evSecurityBackNum);
		evSecurityScreenNum = (ClearEditText) findViewById(R.id.evSecurityScreenNum);
		evEndSerialNum = (EditText) findViewById(R.id.evEndSerialNum);
		evChangYouPlusSerialNum = (ClearEditText) findViewById(R.id.evChangYouPlusSerialNum);
		evSmsCode = (ClearEditText) findViewById(R.id.evSmsCode);
		evIdeneityCard = (ClearEditText) findViewById(R.id.evIdeneityCard);
		evUserName = (ClearEditText) findViewById(R.id.evUserName);
		evSecruityAsw = (ClearEditText) findViewById(R.id.evSecruityAsw);
		evPassword = (ClearEditText) findViewById(R.id.evPassword);
		etMatrixValue1 = (EditText) findViewById(R.id.etMatrixValue1);
		etMatrixValue2 = (EditText) findViewById(R.id.etMatrixValue2);
		etMatrixValue3 = (EditText) findViewById(R.id.etMatrixValue3);

		tvChangYouPlusSerialNum = (TextView) findViewById(R.id.tvChangYouPlusSerialNum);
		tvDescPhoneNum = (TextView) findViewById(R.id.tvDescPhoneNum);
		tvMatrixPos1 = (TextView) findViewById(R.id.tvMatrixPos1);
		tvMatrixPos2 = (TextView) findViewById(R.id.tvMatrixPos2);
		tvMatrixPos3 = (TextView) findViewById(R.id.tvMatrixPos3);
		tvSecruityQuestion = (TextView) findViewById(R.id.tvSecruityQuestion);
		tvOtherVerifyMode = (TextView) findViewById(R.id.tvOtherVerifyMode);
		btnGetSmsCode = (Button) findViewById(R.id.btnGetSmsCode);
		btnNextStep = (Button) findViewById(R.id.btnNextStep);

		tvOtherVerifyMode.setOnClickListener(this);
		btnGetSmsCode.setOnClickListener(this);
		btnNextStep.setOnClickListener(this);
		// 初始都要隐藏起来
		llSecurity.setVisibility(View.GONE);
		llChangYouPlusSerialNum.setVisibility(View.GONE);
		llSmsCode.setVisibility(View.GONE);
		llMatrix.setVisibility(View.GONE);
		llVerifyPhonePage.setVisibility(View.GONE);
		llSecruityQuestion.setVisibility(View.GONE);
		llPassword.setVisibility(View.GONE);

		tvOtherVerifyMode.setVisibility(View.GONE);
		btnNextStep.setVisibility(View.GONE);
	}

	/**
	 * 按照服务器返回的顺序显示安全验证的方式，每次调用切换到下一种方式；
	 * 如果只有一种验证方式就隐藏“其他认证方式”
	 */
	private void initNajaView()
	{
		// A null or empty list leaves the page as it is, with no mode and no next button.
		if (najaArray != null && najaArray.length >= 1)
		{
			btnNextStep.setVisibility(View.VISIBLE);
			if (najaArray.length > 1)
			{
				tvOtherVerifyMode.setVisibility(View.VISIBLE);
			}
			// Advance, then wrap. Starting from -1, the first call lands on 0; with three entries,
			// later taps go 1, 2, 0, and so on.
			currentNajaPosition++;
			currentNajaPosition = currentNajaPosition % najaArray.length; // 当点击切换安全验证时候，当前指向的NJA进1
			String naja = najaArray[currentNajaPosition];

			// Only the first character, uppercased, picks the mode, so an entry starting with 'c'
			// is handled the same as one starting with 'C'.
			char[] chars = naja.toUpperCase().toCharArray();
			switch (chars[0])
			{
			case NajaType.TYPE_A:
				showTypeA();
				break;
			case NajaType.TYPE_B: // 畅游警通
				showTypeB(naja);
				break;
			case NajaType.TYPE_C: // 手机
				showTypeCE(naja, false);
				break;
			case NajaType.TYPE_E: // 邮箱
				showTypeCE(naja, true);
				break;
			case NajaType.TYPE_D: // 矩阵坐标
				showTypeD(naja);
				break;
			case NajaType.TYPE_G: // 密保问题
				showTypeG(naja);
				break;
			case NajaType.TYPE_F: // 身份证号和姓名
				showTypeF(naja);
				break;
			case NajaType.TYPE_H: // 密码框内输入密码
				showTypeHNone(true); // 实际这个是超级密码
				break;
			case NajaType.TYPE_I:
				break;
			case NajaType.TYPE_J: // 身份证号、姓名和密保问题
				showTypeJ(naja);
				break;
			default:
				// Any unlisted letter falls back to the plain password field; checkInput and
				// submit use the same default.
				showTypeHNone(false); // 其他类型输入普通密码
				break;

			}
		}
	}

	/**
	 * 背面号和屏幕号验证,带有两个输入框
	 */
	private void showTypeA()
	{
		llSecurity.setVisibility(View.VISIBLE);
		llChangYouPlusSerialNum.setVisibility(View.GONE);
		llSmsCode.setVisibility(View.GONE);
		llMatrix.setVisibility(View.GONE);
		llVerifyPhonePage.setVisibility(View.GONE);
		llSecruityQuestion.setVisibility(View.GONE);
		llPassword.setVisibility(View.GONE);
	}

	/**
	 * 畅游警通安全验证
	 * 
	 * @param naja
	 *            B开头的验证项
	 */
	private void showTypeB(final String naja)

	{
		llSecurity.setVisibility(View.GONE);
		llChangYouPlusSerialNum.setVisibility(View.VISIBLE);
		llSmsCode.setVisibility(View.GONE);
		llMatrix.setVisibility(View.GONE);
		llVerifyPhonePage.setVisibility(View.GONE);
		llSecruityQuestion.setVisibility(View.GONE);
		llPassword.setVisibility(View.GONE);
	}

	/**
	 * 手机和邮箱验证
	 * 
	 * @param naja
	 *            C+手机号||E+邮箱
	 */
	private void showTypeCE(final String naja, final boolean isEmail)
	{
		llSecurity.setVisibility(View.GONE);
		llChangYouPlusSerialNum.setVisibility(View.GONE);
		llSmsCode.setVisibility(View.VISIBLE);
		llMatrix.setVisibility(View.GONE);
		llVerifyPhonePage.setVisibility(View.GONE);
		llSecruityQuestion.setVisibility(View.GONE);
		llPassword.setVisibility(View.GONE);
		// 显示电话或邮箱
		StringBuffer sb = new StringBuffer();
		// The label and the value go in separate font tags so that Html.fromHtml can draw them in
		// different colors.
		sb.append("<font color=\"#7C8A9B\">");
		if (isEmail)
		{
			sb.append(getResources().getString(R.string.verify_email_is));
			llNoEmailTip.setVisibility(View.VISIBLE);
		}
		else
		{
			sb.append(getResources().getString(R.string.verify_phone_is));
			llNoEmailTip.setVisibility(View.GONE);
		}
		sb.append("</font>");
		sb.append("<font color=\"#46C135\">");
		// The mode letter is dropped, so an entry "Cxyz" displays "xyz".
		sb.append(naja.subSequence(1, naja.length()));
		sb.append("</font>");

		tvDescPhoneNum.setText(Html.fromHtml(sb.toString()));
	}

	/**
	 * 矩阵坐标匹配
	 * 
	 * @param naja
	 *            D+...，最后6位是3个2位坐标
	 */
	private void showTypeD(final String naja)
	{
		llSecurity.setVisibility(View.GONE);
		llChangYouPlusSerialNum.setVisibility(View.GONE);
		llSmsCode.setVisibility(View.GONE);
		llMatrix.setVisibility(View.VISIBLE);
		llVerifyPhonePage.setVisibility(View.GONE);
		llSecruityQuestion.setVisibility(View.GONE);
		llPassword.setVisibility(View.GONE);

		// 最后6位是3个2位坐标
		int len = naja.length();
		// Coordinates are read only when the entry is longer than six characters. For example,
		// "DA1B2C3" (length 7) gives "A1", "B2" and "C3"; shorter entries leave the earlier labels
		// unchanged.
		if (len - 6 > 0)
		{
			tvMatrixPos1.setText(naja.subSequence(len - 6, len - 4));
			tvMatrixPos2.setText(naja.subSequence(len - 4, len - 2));
			tvMatrixPos3.setText(naja.subSequence(len - 2, len));
		}
	}

	/**
	 * 密保问题安全验证
	 * 
	 * @param naja
	 *            G+密保问题
	 */
	private void showTypeG(final String naja)

	{
		llSecurity.setVisibility(View.GONE);
		llChangYouPlusSerialNum.setVisibility(View.GONE);
		llSmsCode.setVisibility(View.GONE);
		llMatrix.setVisibility(View.GONE);
		llVerifyPhonePage.setVisibility(View.GONE);
		llSecruityQuestion.setVisibility(View.VISIBLE);
		llPassword.setVisibility(View.GONE);

		// 去掉首字母后即为密保问题
		tvSecruityQuestion.setText(naja.substring(1));

	}

	/**
	 * 身份证号和姓名验证
	 * 
	 * @param naja
	 *            F开头的验证项
	 */
	private void showTypeF(final String naja)
	{
		llSecurity.setVisibility(View.GONE);
		llChangYouPlusSerialNum.setVisibility(View.GONE);
		llSmsCode.setVisibility(View.GONE);
		llMatrix.setVisibility(View.GONE);
		// F and J share this panel for ID number and name.
		llVerifyPhonePage.setVisibility(View.VISIBLE);
		llSecruityQuestion.setVisibility(View.GONE);
		llPassword.setVisibility(View.GONE);
	}

	/**
	 * 密码框里的密码输入
	 * 
	 * @param isSuper
	 *            true 代表是超级密码
	 */
	private void showTypeHNone(final boolean isSuper)
	{
		llSecurity.setVisibility(View.GONE);
		llChangYouPlusSerialNum.setVisibility(View.GONE);
		llSmsCode.setVisibility(View.GONE);
		llMatrix.setVisibility(View.GONE);
		llVerifyPhonePage.setVisibility(View.GONE);
		llSecruityQuestion.setVisibility(View.GONE);
		llPassword.setVisibility(View.VISIBLE);
		if (isSuper)
		{ // 实际是超级密码
			evPassword.setHint(R.string.input_super_pwd);
		}
		else
		{
			evPassword.setHint(R.string.input_account_pwd);
		}
	}

	/**
	 * 身份证号、姓名和密保问题
	 * 
	 * @param naja
	 *            J+密保问题
	 */
	private void showTypeJ(final String naja)
	{
		llSecurity.setVisibility(View.GONE);
		llChangYouPlusSerialNum.setVisibility(View.GONE);
		llSmsCode.setVisibility(View.GONE);
		llMatrix.setVisibility(View.GONE);
		llVerifyPhonePage.setVisibility(View.VISIBLE);
		// J combines the ID panel with the question panel; submit reads the card number, the name
		// and the answer.
		llSecruityQuestion.setVisibility(View.VISIBLE);
		llPassword.setVisibility(View.GONE);
		tvSecruityQuestion.setText(naja.subSequence(1, naja.length()));
	}

	/**
	 * 提交服务器的逻辑
	 */
	private void submit()
	{
		// The mode on screen decides both the validation and the payload. After the switch, the
		// plaintext in pass is encrypted by getEncryptPass and sent as request type 2, with the
		// mode letter as its type.
		String naja = najaArray[currentNajaPosition];
		StringBuffer pass = new StringBuffer();
		char[] chars = naja.toUpperCase().toCharArray();
		// 如果输入匹配
		if (checkInput(chars[0]))
		{
			// 多个参数用PARAMS_SPLIT分隔，提交服务器之前每部分分别加密
			switch (chars[0])
			{
			case NajaType.TYPE_A:
				String backNum = StringUtil.filterString(evSecurityBackNum.getText().toString());
				String screenNum = StringUtil.filterString(evSecurityScreenNum.getText().toString());
				pass.append(backNum);
				pass.append(PARAMS_SPLIT);
				pass.append(screenNum);
				break;
			// The dynamic password goes first and the last four serial digits second, the reverse
			// of the order in which the fields are read.
			case NajaType.TYPE_B: // 畅游警通: 动态密码@@@序列号后4位
				String endSerialNum = StringUtil.filterString(evEndSerialNum.getText().toString());
				String changYouPlusSerialNum = StringUtil.filterString(evChangYouPlusSerialNum.getText().toString());
				pass.append(changYouPlusSerialNum);
				pass.append(PARAMS_SPLIT);
				pass.append(endSerialNum);
				break;
			case NajaType.TYPE_C: // 手机
				String code = StringUtil.filterString(evSmsCode.getText().toString());
				pass.append(code);
				break;
			case NajaType.TYPE_E: // 邮箱
				String emailCode = StringUtil.filterString(evSmsCode.getText().toString());
				pass.append(emailCode);
				break;
			case NajaType.TYPE_D: // 矩阵坐标+对应的值
				String value1 = StringUtil.filterString(etMatrixValue1.getText().toString());
				String value2 = StringUtil.filterString(etMatrixValue2.getText().toString());
				String value3 = StringUtil.filterString(etMatrixValue3.getText().toString());
				// The D payload has no separator, so it is encrypted as one part: the six
				// coordinate characters followed by the three values. For example, "DA1B2C3" with
				// inputs 5, 6 and 7 gives "A1B2C3567".
				int len = naja.length();
				if (len - 6 > 0)
				{
					pass.append(naja.substring(len - 6, len));
					pass.append(value1);
					pass.append(value2);
					pass.append(value3);
				}
				break;
			case NajaType.TYPE_F: // 身份证号+@@@+用户姓名
				String cardNum = StringUtil.filterString(evIdeneityCard.getText().toString());
				String userName = StringUtil.filterString(evUserName.getText().toString());
				pass.append(cardNum);
				pass.append(PARAMS_SPLIT);
				pass.append(userName);
				break;
			case NajaType.TYPE_G: // 密保问题答案
				String answer = StringUtil.filterString(evSecruityAsw.getText().toString());
				pass.append(answer);
				break;
			case NajaType.TYPE_H: // 超级密码
				String superPwd = StringUtil.filterString(evPassword.getText().toString());
				pass.append(superPwd);
				break;
			// checkInput returns false for I, so submit never reaches this branch.
			case NajaType.TYPE_I:
				break;
			case NajaType.TYPE_J: // 身份证号+@@@+用户姓名+@@@+密保问题答案
				String cardNum2 = StringUtil.filterString(evIdeneityCard.getText().toString());
				String userName2 = StringUtil.filterString(evUserName.getText().toString());
				String secruityAsw = StringUtil.filterString(evSecruityAsw.getText().toString());
				pass.append(cardNum2);
				pass.append(PARAMS_SPLIT);
				pass.append(userName2);
				pass.append(PARAMS_SPLIT);
				pass.append(secruityAsw);
				break;
			default: // 普通密码
				String password = StringUtil.filterString(evPassword.getText().toString());
				pass.append(password);
				break;
			}
			// 提交认证服务器验证
			Contants.getHttpReqAdapter().najaVerificationCertificationThreshold(account.getUserId(),
					NajaReqType.NAJA_VERIFY, getEncryptPass(pass.toString()), String.valueOf(chars[0]), this, this);
		}
	}

	/**
	 * 根据不同的验证进行提示不同的验证信息
	 * 
	 * 
	 * @param type
	 *            char准备提交服务器的类型
	 * @return true = 可以提交，false = 不能提交
	 */
	private boolean checkInput(final char type)
	{
		// Each check returns on the first empty field, so only one toast shows at a time, and the
		// order of the checks decides which message the user sees.
		switch (type)
		{
		case NajaType.TYPE_A:
			String backNum = StringUtil.filterString(evSecurityBackNum.getText().toString());
			String screenNum = StringUtil.filterString(evSecurityScreenNum.getText().toString());
			if (StringUtil.isEmptyAndBlank(backNum))
			{
				toastMessage(R.string.input_security_back_num);
				return false;
			}
			else if (StringUtil.isEmptyAndBlank(screenNum))
			{
				toastMessage(R.string.input_security_screen_num);
				return false;
			}
			break;
		case NajaType.TYPE_B: // 畅游警通
			String endSerialNum = StringUtil.filterString(evEndSerialNum.getText().toString());
			String changYouPlusSerialNum = StringUtil.filterString(evChangYouPlusSerialNum.getText().toString());
			// An empty value and one that is not exactly four characters both show the same
			// last-four-digits message.
			if (!StringUtil.isEmptyAndBlank(endSerialNum) && endSerialNum.length() == 4)
			{

			}
			else
			{
				toastMessage(R.string.input_serial_num_end_4);
				return false;
			}
			if (StringUtil.isEmptyAndBlank(changYouPlusSerialNum))
			{
				toastMessage(R.string.input_chang_you_plus_dynamic_num);
				return false;
			}
			break;
		case NajaType.TYPE_C: // 手机
			String code = StringUtil.filterString(evSmsCode.getText().toString());
			if (StringUtil.isEmptyAndBlank(code))
			{
				toastMessage(R.string.input_sms_code);
				return false;
			}
			break;
		case NajaType.TYPE_E: // 邮箱
			String emailCode = StringUtil.filterString(evSmsCode.getText().toString());
			if (StringUtil.isEmptyAndBlank(emailCode))
			{
				toastMessage(R.string.input_sms_code);
				return false;
			}
			break;
		case NajaType.TYPE_D: // 矩阵坐标
			String value1 = StringUtil.filterString(etMatrixValue1.getText().toString());
			String value2 = StringUtil.filterString(etMatrixValue2.getText().toString());
			String value3 = StringUtil.filterString(etMatrixValue3.getText().toString());
			if (StringUtil.isEmptyAndBlank(value1) || StringUtil.isEmptyAndBlank(value2)
					|| StringUtil.isEmptyAndBlank(value3))
			{
				toastMessage(R.string.input_corr_num);
				return false;
			}
			break;
		case NajaType.TYPE_H: // 超级密码
			String pwd = StringUtil.filterString(evPassword.getText().toString());
			if (StringUtil.isEmptyAndBlank(pwd))
			{
				toastMessage(R.string.input_super_pwd);
				return false;
			}
			break;
		case NajaType.TYPE_F: // 身份证号和姓名
			String cardNum = StringUtil.filterString(evIdeneityCard.getText().toString());
			String userName = StringUtil.filterString(evUserName.getText().toString());
			// The name is checked before the card number, although the payload puts the card
			// number first.
			if (StringUtil.isEmptyAndBlank(userName))
			{
				toastMessage(R.string.input_identify_name_number);
				return false;
			}
			else if (StringUtil.isEmptyAndBlank(cardNum))
			{
				toastMessage(R.string.input_identify_card_number);
				return false;
			}
			break;
		case NajaType.TYPE_G: // 密保问题
			String answer = StringUtil.filterString(evSecruityAsw.getText().toString());
			if (StringUtil.isEmptyAndBlank(answer))
			{
				toastMessage(R.string.input_secruity_answer);
				return false;
			}
			break;
		case NajaType.TYPE_I: // 不允许提交
			return false;
		case NajaType.TYPE_J: // 身份证号、姓名和密保问题
			String cardNum2 = StringUtil.filterString(evIdeneityCard.getText().toString());
			String userName2 = StringUtil.filterString(evUserName.getText().toString());
			String secruityAsw = StringUtil.filterString(evSecruityAsw.getText().toString());
			if (StringUtil.isEmptyAndBlank(userName2))
			{
				toastMessage(R.string.input_identify_name_number);
				return false;
			}
			else if (StringUtil.isEmptyAndBlank(cardNum2))
			{
				toastMessage(R.string.input_identify_card_number);
				return false;
			}
			else
			{
				// The answer is checked only after both name and card number are present.
				if (StringUtil.isEmptyAndBlank(secruityAsw))
				{
					toastMessage(R.string.input_secruity_answer);
					return false;
				}
			}
			break;
		default: // 普通密码
			// Mirrors the default branch in initNajaView and submit, which use the plain
			// account-password field.
			String password = StringUtil.filterString(evPassword.getText().toString());
			if (StringUtil.isEmptyAndBlank(password))
			{
				toastMessage(R.string.input_password);
				return false;
			}
			break;
		}
		return true;
	}

	/**
	 * 对所有待提交的内容进行加密，分割的参数用PARAMS_SPLIT
	 * 
	 * @param pass
	 *            用PARAMS_SPLIT分隔的明文
	 * @return 各部分分别加密后再用PARAMS_SPLIT拼接的结果
	 */
	private String getEncryptPass(final String pass)
	{
		StringBuffer sb = new StringBuffer();
		Encrypt3Des e3Des = new Encrypt3Des();
		// The separator has no regex metacharacters, so split cuts it literally. For example,
		// "123@@@456" becomes "123" and "456"; each part is encrypted on its own and the results
		// are rejoined as enc(123)@@@enc(456).
		String[] array = pass.split(PARAMS_SPLIT);
		if (array != null)
		{
			for (int i = 0; i < array.length; i++)
			{
				// The separator goes only between parts, so one-part payloads such as SMS codes
				// carry no separator.
				if (i != 0)
				{
					sb.append(PARAMS_SPLIT);
				}
				sb.append(e3Des.encrypt(array[i]));
			}
			return sb.toString();
		}
		return null;
	}

	@Override
	public void countdownTick(long secUntilFinished)
	{
		// Runs on every tick; keeping the button unclickable blocks repeat send requests until
		// countdownFinish.
		btnGetSmsCode.setClickable(false);
		btnGetSmsCode.setText(secUntilFinished + " s");
	}

	@Override
	public void countdownFinish()
	{
		// Makes the button clickable again and sets the re-send label, so the user can request
		// another code.
		btnGetSmsCode.setClickable(true);
		btnGetSmsCode.setText(R.string.re_get_sms_code);
	}

}
