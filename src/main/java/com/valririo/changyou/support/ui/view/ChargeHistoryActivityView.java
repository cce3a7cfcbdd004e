/*
 * Builds the charge history screen in one of two modes, chosen by the IS_POINT_CARD intent extra.
 * Point card mode asks for a card number; the other mode asks for a month through a month-year
 * slider dialog. The Next button, or picking a month, calls getChargeHistory, which posts the user
 * ID plus either the encrypted card number or the month and page. showHistory then turns the JSON
 * reply into a list for a fresh adapter. The account, the chosen month and the mode are fields
 * read at request time, and updateAccountInfo reloads the default account and clears any shown
 * results.
 */
package com.valririo.changyou.support.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.servicecenter.charge.ChargeHistoryActivity;
import com.valririo.changyou.support.adapter.ChargeHistoryAdapter;
import com.valririo.changyou.support.bean.ChargeHistory;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.ChargeHistoryResponse;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;
import com.valririo.changyou.support.util.security.Encrypt3Des;
import com.valririo.changyou.support.util.ui.widget.dateslider.DateSlider;
import com.valririo.changyou.support.util.ui.widget.dateslider.MonthYearDateSlider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ChargeHistoryActivityView implements View.OnClickListener{

	private View rootView;
	private Dialog datePickerDialog;
	private ListView lvHistory;

	private Account account;
	private ToastUtil toastUtil;

	private ChargeHistoryAdapter mChargeHistoryAdapter;
	private ChargeHistoryActivity mChargeHistoryActivity;

	private ChargeHistoryResponse mChargeHistoryResponse;
	/**
	 * Read once in init from the intent. It picks the layout panels, the service ID, the request
	 * parameters and the analytics category.
	 */
	private boolean isPointCard;

	private TextView tvDatePicker;
	private EditText etPointCardNumber;

	/**
	 * Month for the recharge query in yyyyMM form; it stays null until a month is picked in the
	 * slider.
	 */
	private String dateHistory;
	/**
	 * Page number sent with recharge queries; nothing in this class changes it from 1.
	 */
	private int page=1;
	public ChargeHistoryActivityView(ChargeHistoryActivity act){
		mChargeHistoryActivity = act;
		init();

	}

	private void init(){
		rootView = LayoutInflater.from(mChargeHistoryActivity).inflate(R.layout.charge_history, null);
		toastUtil = new ToastUtil(mChargeHistoryActivity);
		// Must be read before initView, which uses it to choose which panels are visible.
		isPointCard = mChargeHistoryActivity.getIntent().getBooleanExtra("IS_POINT_CARD", false);
		initView();
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());
	}

	/**
	 * Switching accounts clears the shown history, the card number and the date label, so results
	 * from the previous account do not stay on screen. The adapter null check covers the first
	 * call from init, which happens before any reply has built an adapter. A null account changes
	 * nothing.
	 */
	private void initAccount(Account account){
		this.account = account;

		if(account != null){
			//初始化帐户信息时，清空界面数据
			if(mChargeHistoryAdapter != null && mChargeHistoryAdapter.chargeHistoryList != null){
				mChargeHistoryAdapter.chargeHistoryList.clear();
				mChargeHistoryAdapter.notifyDataSetChanged();
			}
			if(etPointCardNumber != null){
				etPointCardNumber.setText(null);
			}
			if(tvDatePicker != null){
				tvDatePicker.setText(R.string.seletc_date);
			}

			if(!StringUtil.isEmptyAndBlank(account.getHideUserName())){
				((TextView)rootView.findViewById(R.id.tvAccount)).setText(account.getHideUserName());
			}else{
				((TextView)rootView.findViewById(R.id.tvAccount)).setText(R.string.has_not_get_user_info);
			}
			if(!StringUtil.isEmptyAndBlank(account.getGame())){
				((TextView)rootView.findViewById(R.id.tvGame)).setText(account.getGame());
			}else{
				((TextView)rootView.findViewById(R.id.tvGame)).setText(R.string.not_set_game_info);
			}
			if(!StringUtil.isEmptyAndBlank(account.getArea())){
				((TextView)rootView.findViewById(R.id.tvArea)).setText(account.getArea());
			}else{
				((TextView)rootView.findViewById(R.id.tvArea)).setText(R.string.not_set_area_info);
			}
			if(!StringUtil.isEmptyAndBlank(account.getServer())){
				((TextView)rootView.findViewById(R.id.tvServer)).setText(account.getServer());
			}else{
				((TextView)rootView.findViewById(R.id.tvServer)).setText(R.string.not_set_server_info);
			}
			if(!StringUtil.isEmptyAndBlank(account.getRole())){
				((TextView)rootView.findViewById(R.id.tvUserName)).setText(account.getRole());
			}else{
				((TextView)rootView.findViewById(R.id.tvUserName)).setText(R.string.not_set_username_info);
			}
		}
	}
	
	/**
	 * The same action names go under a separate analytics category for each mode.
	 */
	private void recordAction(String action){
		if(isPointCard){
			Contants.analytics(mChargeHistoryActivity, 
					"ReloadRechargeCardHistory",action);
		}else{
			Contants.analytics(mChargeHistoryActivity, 
					"ReloadPaymentHistory", action);
		}
	}

	private void initView(){
		Calendar c = Calendar.getInstance();
		// The slider gets the current Calendar for its date arguments and reports the chosen month
		// to MonthYearSetListener.
		datePickerDialog = new MonthYearDateSlider(
				mChargeHistoryActivity, new MonthYearSetListener(),
				c, null, c);

		lvHistory = (ListView)rootView.findViewById(R.id.lvHistory);

		etPointCardNumber = (EditText)rootView.findViewById(R.id.etPointCardNumber);
		tvDatePicker = (TextView)rootView.findViewById(R.id.tvDatePicker);
		tvDatePicker.setOnClickListener(this);

		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.btnNextStep).setOnClickListener(this);
		// The card number row stays hidden until a point card result arrives.
		rootView.findViewById(R.id.llCardNum).setVisibility(View.GONE);

		if(isPointCard){
			tvDatePicker.setVisibility(View.GONE);
			((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.point_card_history);
			rootView.findViewById(R.id.llChargeCard).setVisibility(View.GONE);
			rootView.findViewById(R.id.llPosinCardInput).setVisibility(View.VISIBLE);
		}else{
			tvDatePicker.setVisibility(View.VISIBLE);
			((TextView)rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.charge_history);
			rootView.findViewById(R.id.llPosinCardInput).setVisibility(View.GONE);
			rootView.findViewById(R.id.llChargeCard).setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Reuses the row layout as a column header: the time column is hidden, and the other columns
	 * get titles and the header color.
	 */
	@SuppressLint("ResourceAsColor") private View getHeaderView(){
		View view = LayoutInflater.from(mChargeHistoryActivity).inflate(R.layout.charge_history_item,null);
		view.findViewById(R.id.tvTime).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.tvGame)).setText(R.string.date_and_game);
		((TextView)view.findViewById(R.id.tvValue)).setText(R.string.points);
		((TextView)view.findViewById(R.id.tvStatus)).setText(R.string.charge_status);
		int headerColor = mChargeHistoryActivity.getResources().getColor(R.color.charge_history_header_title);
		((TextView)view.findViewById(R.id.tvGame)).setTextColor(headerColor);
		((TextView)view.findViewById(R.id.tvValue)).setTextColor(headerColor);
		((TextView)view.findViewById(R.id.tvStatus)).setTextColor(headerColor);

		return view;
	}

	/**
	 * Records an Action before any check. With no account it only shows a toast. In point card
	 * mode the filtered card number must not be blank, otherwise the method returns without
	 * sending a request; the number is sent encrypted by Encrypt3Des. In the other mode, the month
	 * and page go to the recharge history service.
	 */
	private void getChargeHistory(){
		String serviceId;
		LinkedHashMap<String,Object> paramsMap = new LinkedHashMap<String, Object>();
		recordAction("Action");
		if(account == null){
			mChargeHistoryActivity.toastMessage(R.string.set_def_account);
		} else{
			paramsMap.put("userID", account.getUserId());
			if(isPointCard){
				String cardNum = StringUtil.filterString(etPointCardNumber.getText().toString());
				if(StringUtil.isEmptyAndBlank(cardNum)){
					toastUtil.toastMessage(R.string.point_card_is_null, false);
					return ;
				}
				serviceId = Contants.SERVICEID_GET_POINT_CARD_HISTORY;
				paramsMap.put("cardNum", new Encrypt3Des().encrypt(cardNum));
			}else{
				serviceId = Contants.SERVICEID_GET_RECHARGE_HISTORY;
				paramsMap.put("date", dateHistory);
				paramsMap.put("page", page);
			}
			HttpReqClient.post(serviceId,paramsMap, 
					new BaseJsonHttpResponseHandler(mChargeHistoryActivity) {
						@Override
						public void onGetSuccessJson(JSONObject response) {
							super.onGetSuccessJson(response);
							showHistory(response);
							recordAction("Success");
						}
						@Override
						public void onGetFailure(int errorCode) {
							super.onGetFailure(errorCode);
							recordAction("Failed");
							toastUtil.toastMessage(Contants.getHttpErrorMsg(errorCode));
						}

						@Override
						public void onFailure(Throwable error) {
							recordAction("Failed");
							toastUtil.toastMessage(R.string.internet_is_wrong);
						}

					});
		}
	}


	/**
	 * Each reply builds a new adapter rather than updating the old one, so the field always holds
	 * the latest list, which initAccount later clears.
	 */
	private void showHistory(JSONObject response){
		List<ChargeHistory> chargeHistoryList;
		if(isPointCard){
			chargeHistoryList = showPointCardHistory(response);
		}else{
			mChargeHistoryResponse = new ChargeHistoryResponse(response);
			chargeHistoryList = mChargeHistoryResponse.getChargeHistory();
		}
		mChargeHistoryAdapter = new ChargeHistoryAdapter(mChargeHistoryActivity, chargeHistoryList);
		// the header row is added only once, not on every query
		if(lvHistory.getHeaderViewsCount() == 0){
			// The header is added before setAdapter, which older ListView versions require.
			lvHistory.addHeaderView(getHeaderView());
		}
		lvHistory.setAdapter(mChargeHistoryAdapter);
	}

	/**
	 * Besides parsing the reply, switches the screen to its result state: it hides the input, the
	 * date picker and the account block, and shows the results panel with the card number in two
	 * colors. resultData is a single object, so the list has one entry, or none when resultData is
	 * missing or not an object.
	 */
	private List<ChargeHistory> showPointCardHistory(JSONObject response){
		String cardNum = StringUtil.filterString(etPointCardNumber.getText().toString());
		tvDatePicker.setVisibility(View.GONE);
		rootView.findViewById(R.id.llPosinCardInput).setVisibility(View.GONE);
		rootView.findViewById(R.id.llChargeCard).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.layoutAccount).setVisibility(View.GONE);
		rootView.findViewById(R.id.llCardNum).setVisibility(View.VISIBLE);
		Spanned cardNumSpanned = Html.fromHtml("<font color=\"#A7ABB2\">卡号：</font>" +
				"<font color=\"#50575C\">"+cardNum+"</font>");
		((TextView)rootView.findViewById(R.id.tvCardNum)).setText(cardNumSpanned);

		Gson gson = new Gson();
		List<ChargeHistory> chargeHistoryList = new ArrayList<ChargeHistory>();

		JSONObject jsonResultData = response.optJSONObject("resultData");
		if(jsonResultData != null){
			ChargeHistory chargeHistory = gson.fromJson(jsonResultData.toString(), ChargeHistory.class);
			chargeHistoryList.add(chargeHistory);
		}
		return chargeHistoryList;
	}


	public View getView(){
		return rootView;
	}



	/**
	 * Shows the month label in the default locale and stores the Locale.US form, where %tY gives a
	 * four-digit year and %tm a two-digit month, so the third month ends in "03". The query is
	 * then sent at once, with no Next press needed.
	 */
	private class MonthYearSetListener implements DateSlider.OnDateSetListener {
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			String date = String.format("%tY年 %tB", selectedDate, selectedDate);
			tvDatePicker.setText(date);
			dateHistory = String.format(Locale.US, "%tY%tm", selectedDate, selectedDate);
			Contants.getLogUtilInstance().i(dateHistory);
			getChargeHistory();
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDatePicker:
			datePickerDialog.show();
			break;
		case R.id.btnNextStep:
			getChargeHistory();
			break;
		case R.id.btnBack:
			mChargeHistoryActivity.back();
			break;
		case R.id.btnOperation:
			getChargeHistory();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads the default account; through initAccount this also clears the previous results.
	 */
	public void updateAccountInfo(){
		initAccount(Contants.getDefaultAccounts().getDefaultAccount());

	}

}
