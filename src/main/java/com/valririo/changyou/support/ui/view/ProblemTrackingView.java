/*
 * Builds the ticket tracking screen: it shows the default account's summary and requests the first
 * page of that user's active tickets into a ListView backed by ProblemTrackingAdapter. The
 * response handler appends parsed tickets to the list given to the adapter, then calls
 * notifyDataSetChanged. The edit button is shown only when tickets were loaded, and it toggles the
 * adapter's isDelete flag. Tapping the account header opens account details, and tapping a row
 * opens ProblemDetailsActivity with that row's ticket ID.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.customerservice.ProblemDetailsActivity;
import com.valririo.changyou.support.activity.customerservice.ProblemTrackingActivity;
import com.valririo.changyou.support.adapter.ProblemTrackingAdapter;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.ProblemTrackingResponse;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 问题跟踪View */
public class ProblemTrackingView implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/*************************************** 成员属性 ***************************************/
	/** 问题跟踪Activity */
	private ProblemTrackingActivity mProblemTrackingActivity;
	/** 用户信息 */
	private Account account;
	/** 根视图 */
	private View rootView;
	/** 头像 */
	private ImageView ivUserAvatar;
	/** 账号 */
	private TextView tvAccount;
	/** 用户名 */
	private TextView tvUserName;
	/** 游戏 */
	private TextView tvUserGame;
	/** 区域 */
	private TextView tvUserArea;
	/** 服务器 */
	private TextView tvUserServer;
	/** 工单列表 */
	private ListView lvProblem;
	/** 当没有工单时显示 */
	private TextView tvNoList;
	/** 工单数据 */
	private List<ProblemTrackingResponse> list;
	/** 工单数据适配器 */
	private ProblemTrackingAdapter ptaAdapter;
	/*************************************** 成员属性 ***************************************/

	/**
	 * 问题跟踪View
	 * @param act 问题跟踪Activity
	 */
	public ProblemTrackingView(ProblemTrackingActivity act)
	{
		// Assigned before initView, which inflates the layout and reads resources through the
		// activity.
		mProblemTrackingActivity = act;
		initView();
	}

	/** 初始化View */
	private void initView()
	{
		rootView = LayoutInflater.from(mProblemTrackingActivity).inflate(R.layout.problem_tracking, null);

		((TextView) rootView.findViewById(R.id.tvHeadTitle)).setText(R.string.documents_to_track);
		lvProblem = (ListView) rootView.findViewById(R.id.problem_list);
		lvProblem.setOnItemClickListener(this);
		tvNoList = (TextView) rootView.findViewById(R.id.tvNoList);
		ivUserAvatar = (ImageView) rootView.findViewById(R.id.ivUserAvatar);
		tvAccount = (TextView) rootView.findViewById(R.id.tvAccount);
		tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
		tvUserGame = (TextView) rootView.findViewById(R.id.tvGame);
		tvUserArea = (TextView) rootView.findViewById(R.id.tvArea);
		tvUserServer = (TextView) rootView.findViewById(R.id.tvServer);

		// Starts empty and is handed to the adapter; the response handler adds to this same object
		// before notifying the adapter.
		list = new ArrayList<ProblemTrackingResponse>();
		// The activity is passed both as the context and as a third argument used by the adapter.
		ptaAdapter = new ProblemTrackingAdapter(mProblemTrackingActivity, list, mProblemTrackingActivity);
		lvProblem.setAdapter(ptaAdapter);
		// initButton hides the edit button before the request starts, and getResponse runs last,
		// once every widget is bound.
		initButton();
		initUserInfo();
		getResponse();
	}

	/** 初始化用户信息 */
	public void initUserInfo()
	{
		try
		{
			// An exception leaves account at its previous value, which is null on the first call
			// and leads to the unbound-account branch.
			account = DefaultAccountList.getInstance().getDefaultAccount();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (account != null)
		{
			tvAccount.setText(account.getHideUserName());
			// Each field falls back to its "not set" string resource when the account value is
			// null or empty.
			tvUserName.setText(account.getRole() != null && !account.getRole().equals("") ? account.getRole() : mProblemTrackingActivity.getResources().getString(R.string.not_set_username_info));
			tvUserGame.setText(account.getGame() != null && !account.getGame().equals("") ? account.getGame() : mProblemTrackingActivity.getResources().getString(R.string.not_set_game_info));
			tvUserArea.setText(account.getArea() != null && !account.getArea().equals("") ? account.getArea() : mProblemTrackingActivity.getResources().getString(R.string.not_set_area_info));
			tvUserServer.setText(account.getServer() != null && !account.getServer().equals("") ? account.getServer() : mProblemTrackingActivity.getResources().getString(R.string.not_set_server_info));
		}
		else
		{
			// With no default account, a logged-out avatar and prompt texts are shown.
			ivUserAvatar.setImageResource(R.drawable.avatar_unlogin);
			tvAccount.setText(R.string.unbounded_account);
			tvUserName.setText(R.string.click_to_open);
			tvUserGame.setText(R.string.not_set_game_info);
			tvUserArea.setText(R.string.not_set_area_info);
			tvUserServer.setText(R.string.not_set_server_info);
		}
	}

	/** 得到工单列表 */
	private void getResponse()
	{
		// Logs the reload attempt; the handler logs "Success" or "Failed" afterwards.
		Contants.analytics(mProblemTrackingActivity, "ReloadTickes", "Action");
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", Contants.getAccountId());
		// Only the first page is ever requested.
		paramsMap.put("page", 1);

		HttpReqClient.post(Contants.SERVICEID_GET_ACTIVE_TICKETS, paramsMap, new BaseJsonHttpResponseHandler(mProblemTrackingActivity)
		{
			@Override
			public void onFailure(Throwable e, JSONObject jsonObject)
			{
				// Any failure switches to the empty-list message.
				mProblemTrackingActivity.toastMessage(R.string.internet_is_wrong);
				lvProblem.setVisibility(View.GONE);
				tvNoList.setVisibility(View.VISIBLE);
				Contants.analytics(mProblemTrackingActivity, "ReloadTickes", "Failed");
			}

			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				super.onSuccess(jsonObject);
				Contants.analytics(mProblemTrackingActivity, "ReloadTickes", "Success");
				try
				{
					// Same unwrapping as the details screen: the payload is a JSON string under
					// "return", and on a parse error the outer object is kept.
					jsonObject = new JSONObject(jsonObject.getString("return"));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				try
				{
					if (jsonObject != null && jsonObject.getBoolean("success"))
					{
						JSONArray arrProblem = jsonObject.getJSONObject("resultData").getJSONArray("tickets");
						if (arrProblem != null)
						{
							// Tickets are appended without clearing the list; this method runs
							// only once, from initView, when the list is still empty.
							for (int i = 0; i < arrProblem.length(); i++)
							{
								JSONObject ticket = arrProblem.getJSONObject(i);

								ProblemTrackingResponse response = new ProblemTrackingResponse();
								response.setStrTicketID(ticket.getString("ticketID"));
								response.setStrTicketTitle(ticket.getString("ticketTitle"));
								response.setStrTicketDate(ticket.getString("ticketDate"));
								response.setStrTicketStatus(ticket.getString("ticketStatus"));
								response.setStrTicketType(ticket.getString("ticketType"));

								list.add(response);
							}
							// An empty ticket array hides the list and the edit button; otherwise
							// both are shown.
							if (list.size() == 0)
							{
								lvProblem.setVisibility(View.GONE);
								tvNoList.setVisibility(View.VISIBLE);
								hideOperationBtn(true);
							}
							else
							{
								lvProblem.setVisibility(View.VISIBLE);
								tvNoList.setVisibility(View.GONE);
								hideOperationBtn(false);
							}
							ptaAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						// Error code "200" suppresses the toast, but the empty state is still
						// shown; a missing errorCode throws and reaches the catch below.
						if (!jsonObject.getString("errorCode").equals("200"))
							mProblemTrackingActivity.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(jsonObject.getString("errorCode")));
						lvProblem.setVisibility(View.GONE);
						tvNoList.setVisibility(View.VISIBLE);
					}
				}
				catch (JSONException e)
				{
					// Any missing key in the response ends up here and shows the empty-list
					// message.
					lvProblem.setVisibility(View.GONE);
					tvNoList.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		});
	}

	/** 得到根视图 */
	public View getView()
	{
		return rootView;
	}

	/** 初始化按钮 */
	private void initButton()
	{
		final Button btnOperation = (Button) rootView.findViewById(R.id.btnOperation);

		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		rootView.findViewById(R.id.llUserInfo).setOnClickListener(this);

		// The edit button gets its icon here but stays hidden until tickets load.
		btnOperation.setBackgroundResource(R.drawable.edit);
		btnOperation.setOnClickListener(this);
		hideOperationBtn(true);
	}

	/** 设置返回结果信息 */
	public void setHttpReqResult(String msg)
	{
	}

	/**
	 * 隐藏操作Button
	 * @param hide true-->隐藏 false-->显示
	 */
	public void hideOperationBtn(boolean hide)
	{
		// The button is looked up again on each call instead of being kept in a field.
		final Button btnOperation = (Button) rootView.findViewById(R.id.btnOperation);
		if (hide)
		{
			// INVISIBLE keeps the header layout stable while the button is hidden.
			btnOperation.setVisibility(View.INVISIBLE);
		}
		else
		{
			btnOperation.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.llUserInfo: // 用户信息
			// 直接进入账号信息
			if (account == null)
			{
				// Without a default account there is nothing to open, so only a toast is shown.
				mProblemTrackingActivity.toastMessage(R.string.set_def_account);
				break;
			}
			Intent intent = new Intent(mProblemTrackingActivity, AccountDetailActivity.class);
			intent.putExtra("userID", account.getUserId());
			// The account detail result returns to the activity under REQUEST_CODE_ACCOUNT_DETAIL.
			mProblemTrackingActivity.startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
			break;
		case R.id.btnBack: // 返回按钮
			mProblemTrackingActivity.back();
			break;
		case R.id.btnOperation: // 编辑按钮
			// Guards against entering edit mode with no tickets.
			if (list == null || list.size() == 0)
			{
				hideOperationBtn(true);
				return;
			}
			hideOperationBtn(false);
			// Flips the adapter's delete mode, and the refresh redraws every row in the new mode.
			ptaAdapter.isDelete = !ptaAdapter.isDelete;
			ptaAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The ticket ID is taken from the row's displayed text, not from list. It is filtered
		// through StringUtil.filterString and sent as the "ticketID" extra that ProblemDetailsView
		// reads.
		String ticketId = ((TextView) view.findViewById(R.id.tv_problem_document_id)).getText().toString();
		Intent intent = new Intent(mProblemTrackingActivity, ProblemDetailsActivity.class);
		intent.putExtra("ticketID", StringUtil.filterString(ticketId));
		mProblemTrackingActivity.startToNextActivity(intent);
	}
}
