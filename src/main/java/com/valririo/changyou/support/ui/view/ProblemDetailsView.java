/*
 * Builds the ticket details screen for a ProblemDetailsActivity. The constructor inflates the
 * layout, binds the widgets, reads the ticket ID from the launching intent, starts the details
 * request and wires the back button. The request handler unwraps a JSON string stored under
 * "return". It then shows the ticket body as HTML in a WebView, or a placeholder text, and fills
 * the submit, accept and complete stages from the ticketProgress array. The last stage with a real
 * timestamp goes to setTicketsStep for highlighting. showNotify reruns the same request for a
 * notification's ticket and writes into the same widgets.
 */
package com.valririo.changyou.support.ui.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.customerservice.ProblemDetailsActivity;
import com.valririo.changyou.support.bean.NotificationContent;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.ProblemDetailsResponse;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情View
 *
 */
public class ProblemDetailsView implements View.OnClickListener
{

	/*************************************** 成员属性 ***************************************/
	/** 问题详情Activity */
	private ProblemDetailsActivity mProblemDetailsActivity;
	/** 根视图 */
	private View rootView;
	/** 工单ID */
	private TextView tvDocumentId;
	/** 工单标题 */
	private TextView tvTicketTitle;
	/** 提交日期 */
	private TextView tvSubmitDate;
	/** 提交时间 */
	private TextView tvSubmitTime;
	/** 接受日期 */
	private TextView tvAcceptDate;
	/** 接受时间 */
	private TextView tvAcceptTime;
	/** 完成日期 */
	private TextView tvCompleteDate;
	/** 完成时间 */
	private TextView tvCompleteTime;
	/** 第一步骤 */
	private LinearLayout llOneStep;
	/** 第二步骤 */
	private LinearLayout llSecondStep;
	/** 第三步骤 */
	private LinearLayout llThirdStep;
	/** web视图 */
	private WebView webView;
	/** 工单内容 */
	private TextView tvDocumentContent;
	/** 提交图标 */
	private ImageView ivSubmit;
	/** 第一个逗号 */
	private ImageView ivFirstApostrophe;
	/** 接受图标 */
	private ImageView ivAccept;
	/** 第二个逗号 */
	private ImageView ivSecondApostrophe;
	/** 完成图标 */
	private ImageView ivComplete;
	/** 工单ID */
	private String strTicketId = null;
	/** 列出返回结果的模型 */
	private ProblemDetailsResponse pdResponse;
	/*************************************** 成员属性 ***************************************/

	/**
	 * 问题详情View
	 * @param act 问题详情Activity
	 */
	public ProblemDetailsView(ProblemDetailsActivity act)
	{
		// Must be assigned before initView, because inflation, resources and the intent are all
		// read through the activity.
		mProblemDetailsActivity = act;
		initView();
	}

	/** 初始化View */
	private void initView()
	{
		// Inflated with a null parent, so the caller has to attach the result of getView to its
		// own hierarchy.
		rootView = LayoutInflater.from(mProblemDetailsActivity).inflate(R.layout.problem_details, null);
		((TextView) rootView.findViewById(R.id.tvHeadTitle)).setText(mProblemDetailsActivity.getResources().getString(R.string.document_details));
		tvDocumentId = (TextView) rootView.findViewById(R.id.tvDocumentId);
		// Bound to the view id tvTicketId, but the response handler fills it with the ticket
		// title.
		tvTicketTitle = (TextView) rootView.findViewById(R.id.tvTicketId);
		tvSubmitDate = (TextView) rootView.findViewById(R.id.tvSubmitDate);
		tvSubmitTime = (TextView) rootView.findViewById(R.id.tvSubmitTime);
		tvAcceptDate = (TextView) rootView.findViewById(R.id.tvAcceptDate);
		tvAcceptTime = (TextView) rootView.findViewById(R.id.tvAcceptTime);
		tvCompleteDate = (TextView) rootView.findViewById(R.id.tvCompleteDate);
		tvCompleteTime = (TextView) rootView.findViewById(R.id.tvCompleteTime);
		llOneStep = (LinearLayout) rootView.findViewById(R.id.llOneStep);
		llSecondStep = (LinearLayout) rootView.findViewById(R.id.llSecondStep);
		llThirdStep = (LinearLayout) rootView.findViewById(R.id.llThirdStep);
		webView = (WebView) rootView.findViewById(R.id.wvTicketDetails);
		tvDocumentContent = (TextView) rootView.findViewById(R.id.tvDocumentContent);
		ivSubmit = (ImageView) rootView.findViewById(R.id.ivSubmit);
		ivFirstApostrophe = (ImageView) rootView.findViewById(R.id.ivFirstApostrophe);
		ivAccept = (ImageView) rootView.findViewById(R.id.ivAccept);
		ivSecondApostrophe = (ImageView) rootView.findViewById(R.id.ivSecondApostrophe);
		ivComplete = (ImageView) rootView.findViewById(R.id.ivComplete);
		// 得到Activity传递过来的工单ID
		try
		{
			// Used only when the intent has no "NotificationContent" extra; it stays null if the
			// extra is absent or the read throws.
			strTicketId = mProblemDetailsActivity.getIntent().getStringExtra("ticketID");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs after every widget field is bound, because the response handler writes into those
		// fields.
		getResponse();
		initButton();
	}

	/** 得到根视图 */
	public View getView()
	{
		return rootView;
	}

	/** 初始化按钮 */
	private void initButton()
	{
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		// INVISIBLE rather than GONE, so the header keeps its layout space.
		rootView.findViewById(R.id.btnOperation).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnBack: // 返回按钮
			mProblemDetailsActivity.back();
			break;
		}
	}

	/** 设置返回结果信息 */
	public void setHttpReqResult(String msg)
	{
	}

	/** 得到HTTP请求返回结果 */
	private void getResponse()
	{
		// A notification launch takes precedence: its user and ticket IDs are used, and if either
		// is null or blank the activity is closed without any request.
		NotificationContent nc = (NotificationContent) mProblemDetailsActivity.getIntent().getSerializableExtra("NotificationContent");
		if (nc != null)
		{
			String userId = nc.getUserID();
			String ticketId = nc.getTicketID();
			if (StringUtil.isEmptyAndBlank(userId) || StringUtil.isEmptyAndBlank(ticketId))
			{
				mProblemDetailsActivity.finish();
			}
			else
			{
				getResponse(userId, ticketId);
			}
		}
		else
		{
			// Normal launch: the current account ID with the intent's ticket ID, which may be null
			// here.
			getResponse(Contants.getAccountId(), strTicketId);
		}
	}
	
	/**
	 * The parameters go in insertion order, userID then ticketID; the callback runs later and
	 * fills pdResponse and the widgets.
	 */
	private void getResponse(String userId, String ticketId)
	{
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", userId);
		paramsMap.put("ticketID", ticketId);

		HttpReqClient.post(Contants.SERVICEID_GET_TICKET_DETAILS, paramsMap, new BaseJsonHttpResponseHandler(mProblemDetailsActivity)
		{
			@Override
			public void onFailure(Throwable e, JSONObject jsonObject)
			{
				super.onFailure(e, jsonObject);
				// Runs after the base handler's own failure processing, then shows a network-error
				// toast.
				mProblemDetailsActivity.toastMessage(R.string.internet_is_wrong);
			}

			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				try
				{
					// The real payload is a JSON string under "return"; if parsing fails, the
					// outer object is kept and the checks below read from it instead.
					jsonObject = new JSONObject(jsonObject.getString("return"));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				try
				{
					// A missing "success" key or a missing resultData or ticketData object throws;
					// the outer catch only logs it, so the screen stays unfilled.
					if (jsonObject != null && jsonObject.getBoolean("success"))
					{
						JSONObject ticket = jsonObject.getJSONObject("resultData").getJSONObject("ticketData");

						pdResponse = new ProblemDetailsResponse();
						pdResponse.setStrTicketId(ticket.getString("ticketID"));
						pdResponse.setStrTicketTitle(ticket.getString("ticketTitle"));
						pdResponse.setStrTicketData(ticket.getString("ticketData"));
						pdResponse.setStrTicketType(ticket.getString("ticketType"));

						try
						{
							// ticketDetails is optional; if it is missing, the details stay unset,
							// and when they are null or empty the placeholder branch below is
							// chosen.
							pdResponse.setStrTicketDetails(ticket.getString("ticketDetails"));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						if (pdResponse.getStrTicketDetails() != null && !pdResponse.getStrTicketDetails().equals(""))
						{

							String encoding = "UTF-8";
							String mimeType = "text/html";
							tvDocumentContent.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
							// The HTML is rendered as UTF-8 text/html with no base URL and
							// "about:blank" as the history URL.
							webView.loadDataWithBaseURL(null, pdResponse.getStrTicketDetails(), mimeType, encoding, "about:blank");
						}
						else
						{
							tvDocumentContent.setVisibility(View.VISIBLE);
							webView.setVisibility(View.GONE);
							// A fixed "processing" text, indented with two full-width spaces,
							// shown while the ticket has no body.
							tvDocumentContent.setText("　　正在处理中");
						}
						tvDocumentId.setText(mProblemDetailsActivity.getResources().getString(R.string.document_id) + pdResponse.getStrTicketId());
						// The ticket title is prefixed with the ticket_type string resource.
						tvTicketTitle.setText(mProblemDetailsActivity.getResources().getString(R.string.ticket_type) + pdResponse.getStrTicketTitle());

						JSONArray timeArr = ticket.getJSONArray("ticketProgress");

						// Stays -1 when no stage has a real timestamp, and setTicketsStep then
						// changes nothing.
						int which = -1;

						// Index 0 is submit, 1 is accept and 2 is complete; further entries are
						// ignored. Later indices overwrite which, so it ends at the highest stage
						// that has a time, even if an earlier one was blank.
						for (int i = 0; i < timeArr.length(); i++)
						{
							JSONObject timeObj = timeArr.getJSONObject(i);
							if (i == 0)
							{
								String strDateAndTime = timeObj.getString("time");
								// "00000000 00:00" or an empty string means the stage has not
								// happened yet, so its icon is greyed and its texts are cleared.
								if (!strDateAndTime.equals("00000000 00:00") && !strDateAndTime.equals(""))
								{
									// The part before the space is cut at characters 0-3, 4-5 and
									// 6 onward and joined with dots, so an eight-digit date
									// becomes four.two.two. The text after the space is shown
									// unchanged. A value with no space makes indexOf return -1,
									// substring throws, and the outer catch ends the fill.
									String date = strDateAndTime.substring(0, strDateAndTime.indexOf(' '));
									date = date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6);
									String time = strDateAndTime.substring(strDateAndTime.indexOf(' ') + 1);
									ivSubmit.setImageResource(R.drawable.coloured_submit_icon);
									tvSubmitDate.setText(date);
									tvSubmitTime.setText(time);
									which = 0;
								}
								else
								{
									ivSubmit.setImageResource(R.drawable.gray_submit_icon);
									tvSubmitDate.setText(null);
									tvSubmitTime.setText(null);
								}
							}
							else if (i == 1)
							{
								String strDateAndTime = timeObj.getString("time");
								if (!strDateAndTime.equals("00000000 00:00") && !strDateAndTime.equals(""))
								{
									String date = strDateAndTime.substring(0, strDateAndTime.indexOf(' '));
									date = date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6);
									String time = strDateAndTime.substring(strDateAndTime.indexOf(' ') + 1);
									ivAccept.setImageResource(R.drawable.coloured_accept_icon);
									// Reaching the accept stage also colours the connector between
									// submit and accept.
									ivFirstApostrophe.setImageResource(R.drawable.orange_apostrophe);
									tvAcceptDate.setText(date);
									tvAcceptTime.setText(time);
									which = 1;
								}
								else
								{
									ivAccept.setImageResource(R.drawable.gray_accept_icon);
									ivFirstApostrophe.setImageResource(R.drawable.gray_apostrophe);
									tvAcceptDate.setText(null);
									tvAcceptTime.setText(null);
								}
							}
							else if (i == 2)
							{
								String strDateAndTime = timeObj.getString("time");
								if (!strDateAndTime.equals("00000000 00:00") && !strDateAndTime.equals(""))
								{
									String date = strDateAndTime.substring(0, strDateAndTime.indexOf(' '));
									date = date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6);
									String time = strDateAndTime.substring(strDateAndTime.indexOf(' ') + 1);
									ivComplete.setImageResource(R.drawable.coloured_complete);
									// Reaching the complete stage also colours the connector
									// between accept and complete.
									ivSecondApostrophe.setImageResource(R.drawable.blue_apostrophe);
									tvCompleteDate.setText(date);
									tvCompleteTime.setText(time);
									which = 2;
								}
								else
								{
									ivComplete.setImageResource(R.drawable.gray_complete);
									ivSecondApostrophe.setImageResource(R.drawable.gray_apostrophe);
									tvCompleteDate.setText(null);
									tvCompleteTime.setText(null);
								}
							}
						}
						// Called once after the loop, so only the furthest reached stage is
						// highlighted.
						setTicketsStep(which);
					}
					else
					{
						// When success is false, the server errorCode is mapped to a message
						// through ErrorCodeUtil.
						mProblemDetailsActivity.toastMessage(ErrorCodeUtil.getInstance().getErrorMsg(jsonObject.getString("errorCode")));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置工单进度
	 * @param which 工单统计状态
	 * <ul>
	 *    <li><i>0 </i>{@code -->}第一步，提交成功</li>
	 *    <li><i>1 </i>{@code -->}第二步，已被接受</li>
	 *    <li><i>2 </i>{@code -->}第三步，已完成</li>
	 * </ul>
	 */
	private void setTicketsStep(int which)
	{
		// Only the reached stage gets white text and a coloured background; the earlier stages are
		// given the white background. Any other value, such as -1, matches no case and leaves the
		// view as it is.
		switch (which)
		{
		case 0:
			try
			{
				tvSubmitDate.setTextColor(Color.WHITE);
				tvSubmitTime.setTextColor(Color.WHITE);
				llOneStep.setBackgroundResource(R.drawable.proble_time_submit);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;

		case 1:
			try
			{
				tvAcceptDate.setTextColor(Color.WHITE);
				tvAcceptTime.setTextColor(Color.WHITE);
				// Stage one drops its highlight once a later stage is reached.
				llOneStep.setBackgroundResource(R.drawable.proble_time_white_bg);
				llSecondStep.setBackgroundResource(R.drawable.proble_time_bg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;

		case 2:
			try
			{
				tvCompleteDate.setTextColor(Color.WHITE);
				tvCompleteTime.setTextColor(Color.WHITE);
				llOneStep.setBackgroundResource(R.drawable.proble_time_white_bg);
				llSecondStep.setBackgroundResource(R.drawable.proble_time_white_bg);
				llThirdStep.setBackgroundResource(R.drawable.proble_time_finish);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Unlike the no-argument getResponse, no blank check is made on the IDs. nc must be non-null,
	 * since its getters are called directly.
	 */
	public void showNotify(NotificationContent nc)
	{
		getResponse(nc.getUserID(), nc.getTicketID());
	}
}
