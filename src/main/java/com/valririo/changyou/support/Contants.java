/*
 * Holds app-wide constants and helpers as static members: request parameter keys, endpoint URLs,
 * service identifiers, request codes and UI flags. It also creates shared singletons (LogUtil,
 * HttpReqAdapter) on first use and offers small utilities for hashing, encoding, unit conversion,
 * bitmap loading, dialogs and analytics. A request sign is built by chaining SHA1, toHexString,
 * toBase64 and toURLEncoder over one argument string. Several mutable static fields (lock-screen
 * flag, pending NotificationContent, hasNewVersion, start-up flags) act as process-wide state
 * shared across screens and are read and written without synchronization.
 */
package com.valririo.changyou.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valririo.changyou.support.bean.NotificationContent;
import com.valririo.changyou.support.def.GameInfo;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.req.HttpReqAdapter;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.GameListUtil;
import com.valririo.changyou.support.util.LogUtil;
import com.valririo.changyou.support.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;

/**
 * Never instantiated in the shown code; every member is static, so its state lives for the whole
 * process once the class is loaded.
 */
public class Contants {
  /**
   * Intent action string, kept equal to the app's package prefix so it stays distinct from other
   * apps' actions.
   */
  public final static String NOTIFICATION_START_APP ="com.valririo.changyou.support.action.NOTIFICATION_START_APP";
  /**
   * Created on first call to getLogUtilInstance, not at class load.
   */
  private static LogUtil mLogUtil;
  /**
   * Evaluated once at class initialization from the external storage root, so it ends with a slash
   * and callers append file names directly.
   */
  public final static String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/SupportApp/";

  /**
   * Mutable, but each *_URL field below copies its value when the class initializes. Reassigning
   * BASE_URL later doesn't change those URLs, which must be reassigned themselves.
   */
  public static String BASE_URL = "https://esb.service.example/transport";
  public static String UPLOAD_IMG_URL = "https://esb.service.example/mutipart";
  public static final String JSON_TYPE = "application/json";

  /**
   * Keys for request parameters. The string values, not the Java names, are what goes over the
   * wire, so renaming a value breaks the server contract.
   */
  public static final String SN = "sn";
  public static final String APP_ID = "appID";
  public static final String IMAGEURL = "imageUrl";

  public static final String SIGN = "sign";
  public static final String JSON = "JSON";

  public static final String METHOD = "method";
  public static final String METHOD_MAIL = "mail";
  public static final String METHOD_SMS = "sms";
  public static final String PHONE_NUMBER = "phoneNumber";
  public static final String CERT_NUM = "certNum";
  public static final String SMS_CODE = "smsCode";
  public static final String NEW_PASSWORD = "newPwd";
  public static final String EMAIL = "email";

  public final static String HAS_SHOW_GUIDE = "has_show_guide";

  /**
   * START, MODIFY and DELETE are values sent under the TYPE key. There is no value 1 between START
   * and MODIFY.
   */
  public final static String TYPE = "type";
  public final static int START = 0;
  public final static int MODIFY = 2;
  public final static int DELETE = 3;

  public final static String MESSAGEID = "messageID";
  public final static String USERID = "userID";
  public final static String USERTOKEN = "userToken";
  public final static String DEVICEID = "deviceID";

  public final static String PUSHMSGAPPID = "pushMsgAppID";
  public final static String PUSHMSGUSERID = "pushMsgUserID";
  public final static String PUSHMSGCHANNELID = "pushMsgChannelID";
  public final static String DEVICETYPE = "deviceType";
  public final static String DEVICEMODEL = "deviceModel";
  public final static String DEVICETOKEN = "deviceToken";
  public final static String ACCESSURL = "accessURL";
  public final static String MODE = "mode";
  public final static String ANDROID = "android";

  public final static String CONTENT = "content";
  public final static String TICKETID = "ticketID";
  public final static String ANSWER = "answer";

  public final static String IMAGES = "images";
  public final static String IMAGE = "image";

  public final static String AREAID = "areaID";
  public static final String SERVERID = "serverID";

  public final static String SERVICEID = "SERVICEID";

  /**
   * Plain concatenation with no separator added, so the result is BASE_URL followed directly by
   * the operation name.
   */
  public static String RESTOREITEM_URL = BASE_URL + "RestoreItem";

  public static String UNLOCKACCOUNT_URL = BASE_URL + "UnlockAccount";

  public static String DELETEMESSAGES_URL = BASE_URL + "DeleteMessages";
  public static final String PAGE = "page";

  public final static String DESCRIPTION = "description";
  public final static String SOLUTIONS = "solutions";
  public final static String WARNING = "warning";
  public final static String TITLE = "title";
  public final static String NUM = "num";
  public final static String GAMEID = "gameID";

  public static String RECHARGECARDPAYMENTISSUE_URL = BASE_URL + "SendRechargeCardPaymentIssue";
  public final static String PAYMENT_PLATFORM = "paymentPlatform";
  public final static String CARD_NUMBER = "cardNum";
  public final static String CARD_PASSWORD = "cardpassword";
  public final static String AREA = "area";
  public final static String SERVER = "server";
  public final static String ROLE = "role";
  public final static String GAME = "game";

  public static String SENDALIPAYPAYMENTISSUE_URL = BASE_URL + "SendAlipayPaymentIssue";
  public final static String ORDER_NUMBER = "orderNumber";

  public final static String LOSTITEM = "lostItem";

  public final static String CARD_SERIAL_NUMBER = "cardSerialNumber";
  public static String RECHARGECARDSCRATCHEDISSUE_URL = BASE_URL + "SendRechargeCardScratchedIssue";

  public final static String CONTACT = "contact";
  public static String SENDFEEDBACK_URL = BASE_URL + "SendFeedback";

  public static final String EVENT_CONSULTATION = "event_consultation";
  public static String SENDBANKCARDPAYMENTISSUE_URL = BASE_URL + "SendBankCardPaymentIssue";
  public final static String PHONE_NUM = "phoneNum";

  public static String LOGIN_URL = BASE_URL + "Login";
  public final static String PASSWORD = "password";

  public final static String LOCK_APP = "lockapp";
  public final static String LOCK_STATUS = "lock_status";
  public final static String APPVERSION = "appVersion";

  public static String GETTICKETDETAILS_URL = BASE_URL + "GetTicketDetails";
  public final static String TICKETDATE = "ticketDate";
  public final static String TICKETTYPE = "ticketType";
  public final static String TICKETSTATUS = "ticketStatus";
  public final static String TICKETDATA = "ticketData";
  public final static String TICKETPROGRESS = "ticketProgress";
  public final static String TICKETTITLE = "ticketTitle";
  public final static String TICKETDETAILS = "ticketDetails";

  public final static String GAMENAME = "gameName";
  public final static String GAME_AREA_ID = "gameAreaID";
  public final static String ERROR = "error";
  public static String GETMESSAGEDETAILS_URL = BASE_URL + "GetMessageDetails";
  public final static String DATE = "date";
  public final static String SUCCESS = "success";

  public static String GETACTIVETICKETS_URL = BASE_URL + "GetActiveTickets";
  /**
   * Response JSON key for the result payload, whose wire name is the word return.
   */
  public final static String JSONRESULT = "return";

  public static String GETPHONEACCOUNTS_URL = BASE_URL + "GetPhoneAccounts";
  public final static String STARTUP_PASSWORD = "startup_password";
  public final static String SET_STARTUP_PASSWORD = "set_startup_password";

  public final static String ERROR_CODE = "errorCode";
  public static final String LOCK_ACCOUNT = "lockAccount";
  public static final String LOCKACCOUNT = "lockaccount";

  public static String WRONGGAMEPAYMENT_URL = BASE_URL + "SendChargingWrongGamePaymentIssue";
  public final static String RECHARGE_TIME = "rechargeTime";

  public static String GETMESSAGES_URL = BASE_URL + "GetMessages";
  public final static String MSG_REFRESH = "msg_refresh";

  public static String GETRECHARGEHISTORY_URL = BASE_URL + "GetRechargeHistory";
  public final static String RECHARGE_CORRECT_GAME = "rechargeRightGame";
  public final static String RECHARGE_ERROR_GAME = "rechargeErrorGame";
  public final static String RECHARGE_ERROR_TIME = "rechargeErrorTime";

  public static String SEARCHSUPPORT_URL = BASE_URL + "SearchSupport";
  /**
   * Query templates: the caller appends the question text, which should be URL-encoded first
   * (toURLEncoder), after question=.
   */
  public final static String SEARCH_URL = "/search?callback=&question=";
  public final static String SEARCH_TOP10_URL = "/searchTop10?callback=";

  public static String UPLOADIMAGE_URL = BASE_URL + "UploadImage";

  public final static String ISSUEID = "issueID";

  public static String KICKOFFACCOUNT_URL = BASE_URL + "KickOffAccount";

  public static String SENDSMSCODE_URL = BASE_URL + "SendSMSCode";

  public static String LOCKACCOUNT_URL = BASE_URL + "LockAccount";

  public final static String ISLASTVERSION = "isLastVersion";
  public final static String DOWNLOADURL = "downloadURL";
  public final static String TIME = "time";

  public final static String MESSAGE_SETTINGS = "message_settings";
  public final static String SUSPECTED_STOLEN_REMINDER = "suspected_stolen_reminder";
  public final static String SOFTWARE_DYNAMICS = "software_dynamics";
  public final static String NEW_MSG_NUM = "new_msg_num";
  public final static String GAME_ANNOUNCEMENTS = "game_announcements";

  public static final String RESULTDATA = "resultData";
  /**
   * Opaque service identifiers sent with requests. Treat them as exact strings and copy them
   * unchanged.
   */
  public final static String SERVICEID_GET_GAME_AREA_LIST = "ff8080814467d79b014496aeceff0120";
  public final static String SERVICEID_HELP_GAME_LIST = "ff8080814467d79b014496aeceff011f";
  public final static String SERVICEID_LOCK_GAME = "ff8080814467d79b014496aecf020130";
  public final static String SERVICEID_KICK_OFF_ACCOUNT = "ff8080814467d79b014496aecf020132";
  public final static String SERVICEID_GET_ACTIVE_TICKETS = "ff8080814467d79b014496aecf020135";
  public final static String SERVICEID_GET_POINT_CARD_HISTORY = "ff8080814467d79b014496aecf020134";
  public final static String SERVICEID_GET_RECHARGE_HISTORY = "ff8080814467d79b014496aecf000122";
  public final static String SERVICEID_GET_SUPPORT_LOCK_GAMES = "ff8080814467d79b014496aecf000123";
  public static final String SERVICEID_GET_GAME_SERVER_LIST = "ff8080814467d79b014496aecf01012a";
  public final static String SERVICEID_AUTOMATIC_UNLOCK_GAME = "ff8080814467d79b014496aecf01012b";
  public final static String SERVICEID_AUTOMATIC_UNLOCK_ACCOUNT = "ff8080814467d79b014496aecefd0110";
  public final static String SERVICEID_GET_ACCOUNT_LOCKED_STATUS = "ff8080814467d79b014496aecefe0114";
  public final static String SERVICEID_GET_LOCKED_GAMES = "ff8080814467d79b014496aecefd0113";
  public final static String SERVICEID_SEND_SMS_CODE = "ff8080814467d79b014496aecefd0111";
  public final static String SERVICEID_RESTOREITEM = "ff8080814467d79b014496aecefd0112";
  /**
   * Values are not unique across constants: SERVICEID_SEARCH and SERVICEID_UPLOAD_HEAD_PICTURE
   * both hold 27, and SEARCH_TOP_10 and GET_APP_DETAILS both hold 26. A switch on the value can't
   * list both of a pair.
   */
  public final static String SERVICEID_SEARCH = "27";
  public final static String SERVICEID_SEARCH_TOP_10 = "26";
  public final static String SERVICEID_SEND_ALIPAY_PAYMENT_ISSUE = "ff8080814467d79b014496aecefd010f";
  public final static String SERVICEID_GET_PHONE_ACCOUNTS = "6";
  public final static String SERVICEID_GET_TICKET_DETAILS = "ff8080814467d79b014496aecf000127";
  public final static String SERVICEID_GET_REMIND_MESSAGES = "35";
  public final static String SERVICEID_LOGIN = "ff8080814467d79b014496aeceff011d";
  public final static String SERVICEID_SEND_RECHARGE_CARD_SCRATCHED_ISSUE = "ff8080814467d79b014496aeceff011b";
  public final static String SERVICEID_SEND_FEED_BACK = "ff8080814467d79b014496aeceff011c";
  public final static String SERVICEID_MODIFY_SECURITY_PHONE = "28";
  public final static String SERVICEID_MODIFY_PASSWORD_THR_PHONE = "29";
  public final static String SERVICEID_SEND_MAIN_FOR_MODIFY_NEW_MAIL = "30";
  public final static String SERVICEID_MODIFY_PASSWORD_THRPWD = "31";
  public final static String SERVICEID_LOCK_ACCOUNT = "ff8080814467d79b014496aeceff011e";
  public final static String SERVICEID_SEND_RECHARGE_CARD_PAYMENTISSUE = "ff8080814467d79b014496aecefe0118";
  public final static String SERVICEID_GET_APP_DETAILS = "26";
  public final static String SERVICEID_SEND_BANK_CARD_PAYMENTISSUE = "ff8080814467d79b014496aecefe011a";
  public final static String SERVICEID_UNLOCK_ACCOUNT = "ff8080814467d79b014496aecefe0117";
  public final static String SERVICEID_UNSUBSCRIBE_NOTIFICATIONS = "ff8080814467d79b014496aecefe0116";
  public final static String SERVICEID_SUBSCRIBE_NOTIFICATIONS = "ff8080814467d79b014496aecf010129";
  public final static String SERVICEID_REQUEST_SECURITY_PHONE = "ff8080814467d79b014496aecf01012c";
  public final static String SERVICEID_CHANGE_SECURITY_PHONE = "ff8080814467d79b014496aecf01012c";
  public final static String SERVICEID_GET_APP_LIST = "24";
  public final static String SERVICEID_BIND_ACCOUNT = "13";
  public final static String SERVICEID_GET_GAME_LIST = "ff8080814467d79b014496aecf020133";
  public final static String SERVICEID_DELETE_ISSUE = "33";
  public final static String SERVICEID_SEND_PUSH_MSG_DEVICE_INFO = "ff8080814467d79b014496aecf000124";
  public final static String SERVICEID_AUTH_CERT_NUM_AND_SN = "22";
  public final static String SERVICEID_AUTH_SECURITY_PHONE = "23";
  public final static String SERVICEID_AUTH_PASSWORD = "32";
  public final static String SERVICEID_CHECK_VERSION = "ff8080814467d79b014496aecefe0115";
  public final static String SERVICEID_VERIFY_PASSCODE = "ff8080814467d79b014496aecf01012e";
  public final static String SERVICEID_GET_MESSAGES = "ff8080814467d79b014496aeceff0121";
  public final static String SERVICEID_UPLOAD_IMAGE = "ff8080814467d79b014496aecf000125";
  public final static String SERVICEID_MTOM_UPLOAD_IMAGE = "ff8080814467d79b014496aecf000126";
  public final static String SERVICEID_UPLOAD_HEAD_PICTURE = "27";

  public final static String SERVICEID_SUBMIT_SMS_CODE = "ff8080814467d79b014496aecf020131";
  public final static String SERVICEID_GET_ACCOUNTS_LIST = "4";

  public final static String SERVICEID_NAJA_SEND_VERIFY_CODE_TO_EMAIL_OR_SMS = "fbb4fff9-661c-430d-8376-e65785e5dcfb";
  public final static String SERVICEID_NAJA_MODIFY_PASSWORD_GET_CERTIFICATION_THRESHOLD = "96088f9d-ba47-4a0c-a3f3-3e0032bd8182";
  public final static String SERVICEID_NAJA_GET_CERTIFICATION_THRESHOLD = "3553a01a-e655-4660-bdb4-43e2280d35d4";
  public final static String SERVICEID_NAJA_MODIFY_PASSWORD = "422d352d-c4fc-4bcf-ad9e-4d1208d30cda";
  public final static String SERVICEID_NAJA_VERIFICATION_CERTIFICATION_THRESHOLD = "d99a3a55-1574-45ca-ba6f-8af0331f8d7a";
  /**
   * Step codes 1, 2 and 3 that tell the NAJA verification flow which action is in progress.
   */
  public final static int NAJA_FIRST_VERIFY_PHONE = 1;
  public final static int NAJA_MODIFY_PWD = 2;
  public final static int NAJA_MODIFY_EMAIL = 3;


  public final static String FIRST_MSG = "first_msg";
  public final static String SECOND_MSG = "second_msg";
  public final static String THIRD_MSG = "third_msg";
  public final static String THREE_STATUS_MSG_NUM = "three_status_msg_num";

  /**
   * Upper bound on images attached to one upload. The bound is defined here; enforcement is left
   * to callers.
   */
  public final static int MAX_UPLOAD_IMAGE_COUNT = 3;

  public final static String DESC_USERID = "descUserID";
  /**
   * Same wire key as CONTENT, so both constants address one field.
   */
  public final static String MSG_DESC = "content";
  public final static String PASS = "pass";
  public static final String USER_NAME = "username";

  public static final String IS_JAILBROKEN = "isJailbroken";
  public static final String HAS_STARTUP_PASSWORD = "has_startup_password";

  /**
   * Matched against the whole string, this accepts only letters and digits and needs at least one
   * letter next to a digit. For example, AB12 and 12AB34 match, while 12345 (no letter) and abc
   * (no digit) fail.
   */
  public static final String OTHER_ORDER_REGEX = "[0-9]*(([a-zA-Z]+[0-9]+)|([0-9]+[a-zA-Z]+))+[a-zA-Z]*";
  public static final String ENABLED = "enabled";

  public static final String NEW_PHONE_NUM = "newPhoneNum";
  public static final String OLD_PASSWORD = "oldPwd";

  public static final String SERVICEID_UNBIND_ACCOUNT = "25";

  public static final String SERVICEID_SEND_CHARGING_WRONG_GAME_PAYMENT_ISSUE = "ff8080814467d79b014496aecf01012f";
  public static final String SERVICEID_GET_ACCOUNT_STATUS = "ff8080814467d79b014496aecefe0119";

  public static final String SERVICEID_GET_MESSAGE_DETAILS = "ff8080814467d79b014496aecf01012d";

  /**
   * A single pending notification slot: setNotification overwrites it, and getNotification returns
   * null until one is set.
   */
  private static NotificationContent notificationContent;

  /**
   * Request codes for startActivityForResult-style round trips. Each must be unique so
   * onActivityResult can tell which screen replied.
   */
  public static final int REQUEST_CODE_CATEGORY = 1;
  public static final int REQUEST_CODE_CAMERA = 2;
  public static final int REQUEST_CODE_ACCOUNT_DETAIL = 3;
  public static final int REQUEST_CODE_ADD_ACCOUNT = 4;
  public static final int REQUEST_CODE_VERIFY_ACCOUNT = 5;
  public static final int REQUEST_CODE_DELETE_IMAGE = 6;
  public static final int REQUEST_CODE_CREATE_PWD = 7;
  public static final int REQUEST_CODE_CUT_PIC = 8;

  /**
   * Passed as the button argument of initDialog. Only ONE_BUTTON selects the single-button layout;
   * any other number, including 0, gives the two-button one.
   */
  public static final int ONE_BUTTON = 1;
  public static final int TWO_BUTTONS = 2;

  public static final int CHAT_CONTENT_TYPE_GAME = 0;
  public static final int CHAT_CONTENT_TYPE_QUE = 1;
  public static final int CHAT_CONTENT_TYPE_ANSWER = 2;

  public static final String LOCKED = "locked";
  public static final int FRAGMENT_ACCOUNT_MANAGER = 1;
  public static final int FRAGMENT_MESSAGE_CENTER = 2;
  public static final int FRAGMENT_CONNECT_SUPPORT = 3;
  public static final int FRAGMENT_SERVICE_CENTER = 4;
  public static final int FRAGMENT_SETTING = 5;

  public static final int SETPASSWORD = 1;

  /**
   * Process-wide flag that records whether the lock screen page is showing. It isn't volatile or
   * synchronized.
   */
  private static boolean isOnLockScreenPage = false;

  /**
   * Returns the flag last written by setIsLockScreen, false by default.
   */
  public static boolean isLockScreen() {
    return isOnLockScreenPage;
  }

  /**
   * Callers set true on entering the lock page and false on leaving; nothing resets it
   * automatically.
   */
  public static void setIsLockScreen(boolean bool) {
    isOnLockScreenPage = bool;
  }

  /**
   * Replaces any earlier content; passing null clears the slot.
   */
  public static void setNotification(NotificationContent content) {
    notificationContent = content;
  }

  public static NotificationContent getNotification() {
    return notificationContent;
  }



  /**
   * Shared, unsynchronized flag that starts false; whichever code checks versions sets it.
   */
  public static boolean hasNewVersion = false;
  /**
   * Created on first call to getHttpReqAdapter and then reused for every request.
   */
  private static HttpReqAdapter httpReqAdapter;

  /**
   * Image options for user avatars. A missing URI or a failed load shows the default avatar,
   * images are cached in memory and on disk, scaled exactly to the view, and drawn with 100-pixel
   * rounded corners.
   */
  public static final DisplayImageOptions USER_ICON_LOAD_OPTION = new DisplayImageOptions.Builder()
      .showImageOnFail(R.drawable.avatar)
      .showImageForEmptyUri(R.drawable.avatar)
      .postProcessor(new BitmapProcessor() {
        // Identity post-processor: returns the decoded bitmap unchanged, so it alters nothing in
        // the pipeline.
        public Bitmap process(Bitmap bitmap) {
          return bitmap;
        }
      })
      .cacheInMemory(true)
      .resetViewBeforeLoading(false)
      .cacheOnDisc(true)
      .considerExifParams(true)
      .imageScaleType(ImageScaleType.EXACTLY)
      .displayer(new RoundedBitmapDisplayer(100))
      .build();

  /**
   * Lazy creation without locking: two threads calling at once for the first time could each build
   * a LogUtil, and the later write wins.
   */
  public static LogUtil getLogUtilInstance() {

    if (mLogUtil == null) {
      mLogUtil = new LogUtil();
    }
    return mLogUtil;
  }

  /**
   * Render RequestParams to Entity
   */
  public static HttpEntity paramsToEntity(RequestParams params, ResponseHandlerInterface responseHandlerInterface) {
    // Returns null when params is null or when building the entity throws IOException, so callers
    // must handle a null entity.
    HttpEntity entity = null;
    if (params != null) {
      try {
        entity = params.getEntity(responseHandlerInterface);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return entity;
  }

  /**
   * Multiplies by screen density and adds 0.5 before truncating, which rounds positive values to
   * the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * Inverse of dip2px with the same rounding: 100 px at density 3 gives 33.33 + 0.5, truncated to
   * 33 dp.
   */
  public static int px2dip(Context context, float pxValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5f);
  }

  /**
   * Mutable shared width that starts at 0 until some caller assigns it.
   */
  public static int MSG_IMAGE_WIDTH = 0;

  /**
   * 以最省内存的方式读取本地资源的图片
   */
  public static Bitmap readBitMap(String filePath) {
    // Decode options trade quality for memory. RGB_565 uses 2 bytes per pixel instead of 4 and
    // drops alpha, so transparent images lose their transparency.
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // The purgeable and input-shareable flags below ask the decoder to let the system reclaim
    // pixel memory where the platform supports it.
    opt.inPreferredConfig = Bitmap.Config.RGB_565;
    opt.inPurgeable = true;
    opt.inInputShareable = true;
    // 获取资源图片
    InputStream is = null;
    // If the file is missing, the exception is only logged and the stream stays null.
    try {
      is = new FileInputStream(new File(filePath));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    // With a null stream, decodeStream returns null, so a missing file yields a null Bitmap rather
    // than an exception.
    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
    try {
      if (is != null) {
        is.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Converts the code to its decimal text, e.g. 404 becomes the string 404, and looks up the
   * message like the String overload.
   */
  public static String getHttpErrorMsg(int errorCode) {
    return ErrorCodeUtil.getInstance().getErrorMsg(errorCode + "");
  }

  public static String getHttpErrorMsg(String errorCode) {
    return ErrorCodeUtil.getInstance().getErrorMsg(errorCode);
  }

  public static DefaultAccountList getDefaultAccounts() {
    return DefaultAccountList.getInstance();
  }

  public static ImageLoader getImageLoader() {
    return ImageLoader.getInstance();
  }

  /**
   * Returns an empty string when there is no default account or any step fails, since every
   * exception is caught here.
   */
  public static String getAccountId() {
    String userId = "";
    try {
      userId = getDefaultAccounts().getDefaultAccount().getUserId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userId;
  }

  public static GameInfo getGameInfoBasedOnName(String gameName) {
    return GameListUtil.getInstance().getGameInfoFromName(gameName);
  }

  /**
   * MD5加密
   */
  public static String md5(String str) {
    // Returns 32 lowercase hex characters, or an empty string if MD5 is unavailable. The bytes
    // come from the platform default charset, so non-ASCII input hashes depend on it.
    String md5Str = "";
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // A null str throws NullPointerException here, which isn't caught because only
      // NoSuchAlgorithmException is handled.
      digest.update(str.getBytes());
      byte[] messageDigest = digest.digest();
      md5Str = toHexString(messageDigest);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return md5Str;
  }

  /**
   * SHA1加密
   */
  public static String SHA1(String str) {
    // Same scheme as md5 but yields 40 lowercase hex characters from the 20-byte SHA-1 digest, or
    // an empty string if the algorithm is missing.
    String sha1Str = "";
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
      messageDigest.update(str.getBytes());
      sha1Str = toHexString(messageDigest.digest());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return sha1Str;
  }

  /**
   * 字节数组转16进制字符串,便于输出验证
   */
  public static String toHexString(byte[] keyData) {
    // Null input returns null; an empty array returns an empty string.
    if (keyData == null) {
      return null;
    } else {
      int expectedStringLen = keyData.length * 2;
      StringBuilder sb = new StringBuilder(expectedStringLen);
      for (int i = 0; i < keyData.length; i++) {
        // Masking with 0xff turns signed bytes into 0–255, so byte -1 becomes 255, which prints as
        // ff rather than a negative number.
        String hexStr = Integer.toString(keyData[i] & 0x00ff, 16);
        // Pads single digits so every byte takes two characters: byte 10 prints as a, which
        // becomes 0a.
        if (hexStr.length() == 1) {
          hexStr = "0" + hexStr;
        }
        sb.append(hexStr);
      }
      return sb.toString();
    }
  }

  /**
   * BASE64转码
   */
  public static String toBase64(String str) {
    // Encodes the text bytes, not raw binary. In getSign the input is SHA1's 40 hex characters, so
    // the Base64 result is 56 characters long.
    String base64Str = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    // DEFAULT mode adds a trailing newline, and a line break every 76 output characters. trim
    // removes only the outer whitespace, so inputs longer than 57 bytes keep inner line breaks.
    return base64Str.trim();
  }

  /**
   * URLEncoder
   */
  public static String toURLEncoder(String str) {
    // Uses the platform default encoding and form encoding, so a space becomes a plus sign and the
    // Base64 characters plus, slash and equals become percent escapes, e.g. = becomes %3D.
    return URLEncoder.encode(str);
  }

  /**
   * 获取随机数
   *
   * @return int
   */
  public static int randomNum() {
    // Math.random is in [0, 1), so results run from 10000000 to 109999998 and may have eight or
    // nine digits.
    return (int) (Math.random() * 99999999 + 10000000);
  }

  /**
   * 根据请求参数获取sign
   *
   * @return sign
   */
  public static String getSign(String args) {
    //过程：先SHA1加密，再做BASE64转码，再做URLEncoder
    return toURLEncoder(toBase64(SHA1(args)));
  }

  /**
   * Tries the telephony device ID first and falls back to ANDROID_ID when that is empty or blank.
   * Any exception, such as a missing permission or a null service, returns the four-letter text
   * null rather than a null reference.
   */
  public static String getIDeviceId(Context context) {
    String imei = "";
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      imei = tm.getDeviceId();
      if (StringUtil.isEmptyAndBlank(imei)) {
        imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      }
    } catch (Exception e) {
      e.printStackTrace();
      imei = "null";
    }
    return imei;
  }

  /**
   * 初始化弹窗
   *
   * @param content 内容
   *
   * @param button  按钮数量
   */
  public static Dialog initDialog(final Context context, String content, int button) {
    // Shortcut that makes the dialog cancelable with the back key and by touching outside.
    return initDialog(context, content, button, true, true);
  }

  /**
   * 初始化弹窗
   *
   * @param content 内容
   *
   * @param button  按钮数量
   */
  public static Dialog initDialog(final Context context, String content, int button, boolean cancelKey, boolean touch) {
    // Builds the dialog but doesn't show it; callers wire the buttons and call show. Both layouts
    // must contain tvContent, or the next lookup returns null and setText throws.
    final Dialog dialog = new Dialog(context, R.style.MyDialog);
    if (button == ONE_BUTTON) {
      dialog.setContentView(R.layout.dialog_one_btn);
    } else {
      dialog.setContentView(R.layout.dialog_two_btn);
    }
    TextView textView = (TextView) dialog.findViewById(R.id.tvContent);

    textView.setText(content);

    dialog.setCancelable(cancelKey);
    dialog.setCanceledOnTouchOutside(touch);

    return dialog;
  }

  /**
   * 初始化弹窗
   *
   * @param content 内容
   *
   * @param button  按钮数量
   */
  public static Dialog initDialog(final Context context, Spanned content, int button, boolean cancelKey, boolean touch) {
    // Same as the String overload but keeps styling spans from the Spanned text.
    final Dialog dialog = new Dialog(context, R.style.MyDialog);
    if (button == ONE_BUTTON) {
      dialog.setContentView(R.layout.dialog_one_btn);
    } else {
      dialog.setContentView(R.layout.dialog_two_btn);
    }
    TextView textView = (TextView) dialog.findViewById(R.id.tvContent);

    textView.setText(content);

    dialog.setCancelable(cancelKey);
    dialog.setCanceledOnTouchOutside(touch);

    return dialog;
  }

  /**
   * 隐藏软键盘
   */
  public static void HideKeyboard(Context context) {
    // The context must be an Activity or the cast throws ClassCastException. With nothing focused,
    // or no window token, the method does nothing.
    if (((Activity) context).getCurrentFocus() != null
        && ((Activity) context).getCurrentFocus().getWindowToken() != null) {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(
          Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(
          ((Activity) context).getCurrentFocus().getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Shared start-up flags, both false until the start-up flow sets them; FROM starts at 10.
   */
  public static boolean isInitialize = false;
  // 启动程序
  public static boolean isStarted = false;
  public static  int FROM = 10;

  /**
   * Records an analytics event with a description label through the MobclickAgent analytics
   * library.
   */
  public static void analytics(Context context, String eventID,
                               String desc) {
    MobclickAgent.onEvent(context, eventID, desc);
  }

  /**
   * Records the event with no label.
   */
  public static void analytics(Context context, String eventID) {
    MobclickAgent.onEvent(context, eventID);
  }

  /**
   * Same unlocked lazy pattern as getLogUtilInstance; after the first call every caller shares one
   * HttpReqAdapter.
   */
  public static HttpReqAdapter getHttpReqAdapter() {
    if (httpReqAdapter == null) {
      httpReqAdapter = new HttpReqAdapter();
    }
    return httpReqAdapter;
  }

}
