/*
 * Shows stored messages in a list sorted newest first, with a spinner that reloads the list from
 * MessagesDBManager by message type and a delete mode that lets the user tick and remove messages.
 * The constructor inflates the layout and, through initView, wires the spinner, loads every
 * message, builds the MessageCenterAdapter and hooks up the buttons. getView then hands the layout
 * to MessageCenterActivity. The view and each adapter it creates are given the one-element canSee
 * array, which onClick flips to enter or leave delete mode before asking the adapter to redraw.
 */
package com.valririo.changyou.support.ui.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.messagecenter.MessageCenterActivity;
import com.valririo.changyou.support.adapter.MessageCenterAdapter;
import com.valririo.changyou.support.db.MessagesDBManager;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.MessageCenterResponse;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.ui.widget.MsgSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterView implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View rootView;

    private Button btnOperation;

    /**
     * Menu layout holding the select-all, deselect-all and delete options; tapping tvDelete hides
     * it.
     */
    private RelativeLayout rlMsgMenu;

    /**
     * tvDeleteMsg is the delete action, and it is shown only while delete mode is on.
     */
    private TextView tvSelAll, tvDeSelAll, tvDelete, tvDeleteMsg;

    private ListView lvMessCenter;

    /**
     * A new adapter replaces this one each time the spinner selection changes, so onClick always
     * works on the list currently shown.
     */
    private MessageCenterAdapter msgAdapter;

    /**
     * Keyed by list position. Only getResponse fills it, with one false entry per message it
     * receives.
     */
    private Map<Integer, Boolean> isSelected;

    private ArrayList<String> titleList;

    private MessageCenterActivity mMessageCenterActivity;

    /**
     * Holds the currently listed messages, which are sorted by listSort before an adapter is built
     * on them.
     */
    private List<MessageCenterResponse> messages;

    private MsgSpinner cSpinner;

    /**
     * A one-element array rather than a boolean, so each MessageCenterAdapter receives a reference
     * whose contents onClick can later change. canSee[0] being true means delete mode is on.
     */
    private boolean[] canSee;

    public MessageCenterView(MessageCenterActivity activity) {
        this.mMessageCenterActivity = activity;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater
                .from(mMessageCenterActivity)
                .inflate(
                        R.layout.message_center,
                        null);

        rlMsgMenu = (RelativeLayout) rootView.findViewById(R.id.rlMsgMenu);

        tvSelAll = (TextView) rootView.findViewById(R.id.tvSelAll);
        tvDeSelAll = (TextView) rootView.findViewById(R.id.tvDeSelAll);
        tvDelete = (TextView) rootView.findViewById(R.id.tvDelete);
        tvDeleteMsg = (TextView) rootView.findViewById(R.id.tvDeleteMsg);
        lvMessCenter = (ListView) rootView.findViewById(R.id.lvMessCenter);
        lvMessCenter.setOnItemClickListener(this);

        canSee = new boolean[1];
        canSee[0] = false;

        /* 消息类型下拉框*/
        cSpinner = (MsgSpinner) rootView.findViewById(R.id.tvHeadTitle);
        // titleList must exist before it is given to both the spinner and its adapter, and the
        // listener below relies on its positions 0 to 3.
        initTitleList();
        cSpinner.setList(titleList);

        ArrayAdapter<String> adp = new ArrayAdapter<String>(
                mMessageCenterActivity,
                R.layout.simple_spinner_item,
                titleList
        );
        cSpinner.setAdapter(adp);
        // Positions map to data sources: 0 loads every message with query(), and 1, 2 and 3 load
        // only messages whose type is "1", "2" or "3". Any other position leaves the list
        // unchanged.
        cSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The cast requires the selected item view to be a TextView, as
                // simple_spinner_item supplies. Its text is set to opaque white (0xFFFFFFFF) on
                // every selection.
                TextView tv = (TextView) view;
                tv.setTextColor(0xFFFFFFFF);
                if (position == 0) {
                    // The list the old adapter holds is emptied, then replaced by a fresh query
                    // result, which is sorted and given to a new adapter sharing canSee. messages
                    // must already be non-null here, which the initial query further down
                    // provides.
                    messages.clear();
                    messages = MessagesDBManager.getInstance(mMessageCenterActivity)
                            .query();
                    listSort(messages);
                    msgAdapter = new MessageCenterAdapter(
                            messages,
                            mMessageCenterActivity,
                            canSee);
                    lvMessCenter.setAdapter(msgAdapter);
                } else if (position == 2) {
                    messages.clear();
                    messages = MessagesDBManager.getInstance(mMessageCenterActivity)
                            .getMessagesFromType("2");
                    listSort(messages);
                    msgAdapter = new MessageCenterAdapter(
                            messages,
                            mMessageCenterActivity,
                            canSee);
                    lvMessCenter.setAdapter(msgAdapter);
                } else if (position == 3) {
                    messages.clear();
                    messages = MessagesDBManager.getInstance(mMessageCenterActivity)
                            .getMessagesFromType("3");
                    listSort(messages);
                    msgAdapter = new MessageCenterAdapter(
                            messages,
                            mMessageCenterActivity,
                            canSee);
                    lvMessCenter.setAdapter(msgAdapter);
                } else if (position == 1) {
                    messages.clear();
                    messages = MessagesDBManager.getInstance(mMessageCenterActivity)
                            .getMessagesFromType("1");
                    listSort(messages);
                    msgAdapter = new MessageCenterAdapter(
                            messages,
                            mMessageCenterActivity,
                            canSee);
                    lvMessCenter.setAdapter(msgAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Created empty here; only getResponse adds entries to it.
        isSelected = new HashMap<Integer, Boolean>();
        // The initial contents are every stored message, the same as spinner position 0.
        messages = MessagesDBManager.getInstance(mMessageCenterActivity).query();
        listSort(messages);

        msgAdapter = new MessageCenterAdapter(
                messages,
                mMessageCenterActivity,
                canSee);
        lvMessCenter.setAdapter(msgAdapter);

        // Runs after msgAdapter is set, because every handler it registers uses the adapter.
        initButton();
    }

    private void initTitleList() {
        titleList = new ArrayList<String>();
        titleList.add("全部消息");
        titleList.add("活动咨询");
        titleList.add("游戏公告");
        titleList.add("软件动态");
    }

    /**
     * Posts the account id, a type of 1 and a messageID of 1 to the get-messages service. The
     * LinkedHashMap keeps the parameters in insertion order.
     */
    private void getResponse() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID",
                Contants.getAccountId()
        );
        map.put("type", 1);
        map.put("messageID", 1);

        HttpReqClient.post(Contants.SERVICEID_GET_MESSAGES,
                map,
                new BaseJsonHttpResponseHandler(mMessageCenterActivity) {
                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        mMessageCenterActivity.toastMessage(R.string.internet_is_wrong);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                // The response's "return" field holds a JSON object encoded as a
                                // string, so it is parsed a second time before success is read.
                                JSONObject returnJson = new JSONObject(
                                        jsonObject.getString("return"));
                                if (returnJson
                                        .getBoolean("success")) {
                                    JSONArray arrMessage = returnJson.getJSONArray("resultData");

                                    if (arrMessage != null) {
                                        // Each array element becomes a MessageCenterResponse
                                        // appended to messages, and its index is marked unselected
                                        // in isSelected. Appended items are not passed through
                                        // listSort.
                                        for (int i = 0; i < arrMessage.length(); i++) {
                                            JSONObject messageJson = arrMessage.getJSONObject(i);

                                            MessageCenterResponse response = new MessageCenterResponse();
                                            response.setStrType(messageJson.getString(
                                                    "type"));
                                            response.setStrMessId(messageJson.getString(
                                                    "messageID"));
                                            response.setStrTitle(messageJson.getString(
                                                    "title"));
                                            response.setStrTime(messageJson.getString(
                                                    "time"));
                                            response.setStrImgUrl(messageJson.getString(
                                                    "imageUrl"));
                                            isSelected.put(i, false);

                                            messages.add(response);
                                        }
                                        // Invalidates the adapter's views so the appended messages
                                        // are drawn.
                                        msgAdapter.notifyDataSetInvalidated();
                                    }
                                } else {
                                    // When the success flag is false, the server's errorCode is
                                    // turned into text through ErrorCodeUtil and toasted. A
                                    // malformed body ends in the JSONException handler, which only
                                    // prints the stack trace.
                                    mMessageCenterActivity.toastMessage(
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


    public View getView() {
        return rootView;
    }


    /**
     * Every clickable control routes to this class's onClick, which tells them apart by view id.
     * btnOperation starts with the delete icon, matching canSee[0] being false.
     */
    private void initButton() {
        rootView.findViewById(R.id.btnBack).setOnClickListener(this);
        btnOperation = (Button) rootView.findViewById(R.id.btnOperation);
        btnOperation.setBackgroundResource(R.drawable.delete_icon);
        btnOperation.setOnClickListener(this);

        tvSelAll.setOnClickListener(this);
        tvDeSelAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvDeleteMsg.setOnClickListener(this);
    }

    private void deleteMessages() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Clears the adapter's ifChange flag, which the delete toggle below sets, before
                // handing back to the activity.
                msgAdapter.ifChange = false;
                mMessageCenterActivity.back();
                break;
            case R.id.btnOperation:
                msgAdapter.ifChange = true;
                // Toggles delete mode. Turning it off calls initChecked on the adapter and hides
                // tvDeleteMsg; turning it on logs a DeleteMessages analytics event and shows
                // tvDeleteMsg. The button icon swaps each time to match the mode.
                if (canSee[0] == true) {
                    canSee[0] = false;
                    msgAdapter.initChecked();
                    btnOperation.setBackgroundResource(R.drawable.delete_icon);
                    tvDeleteMsg.setVisibility(View.GONE);
                } else {
                    Contants.analytics(mMessageCenterActivity, "DeleteMessages", "Action");
                    canSee[0] = true;
                    btnOperation.setBackgroundResource(R.drawable.
                            delete_msg_icon);
                    tvDeleteMsg.setVisibility(View.VISIBLE);
                }
                // The adapter is asked to redraw after either branch so the rows pick up the new
                // canSee[0] value.
                msgAdapter.notifyDataSetChanged();
                break;
            case R.id.tvDeleteMsg:
                deleteMessage();
                break;
            case R.id.tvSelAll:
                // Ticks every row of the current adapter by position, from 0 to getCount() - 1.
                // With an empty list the loop does nothing, but the redraw still runs.
                for (int i = 0; i < msgAdapter.getCount(); i++) {
                    msgAdapter.setChecked(i, true);
                }
                msgAdapter.notifyDataSetChanged();
                break;
            case R.id.tvDelete:
                // Only hides the menu; nothing is deleted here.
                rlMsgMenu.setVisibility(View.GONE);
                break;
            case R.id.tvDeSelAll:
                for (int i = 0; i < msgAdapter.getCount(); i++) {
                    msgAdapter.setChecked(i, false);
                }
                msgAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    /**
     * Shows a two-button confirmation dialog only when the adapter reports ticked messages;
     * otherwise the tap does nothing.
     */
    private void deleteMessage() {
        if (msgAdapter.hasDeleteMsgs()) {
            final Dialog dialog = Contants.initDialog(
                    mMessageCenterActivity,
                    "是否删除选中消息？",
                    Contants.TWO_BUTTONS
            );
            // btnLeft confirms: the dialog is dismissed and the adapter deletes the ticked
            // messages. btnRight only dismisses.
            dialog.findViewById(R.id.btnLeft).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            msgAdapter.deleteMessages();
                        }
                    });
            dialog.findViewById(R.id.btnRight).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    public void setHttpReqResult(String msg) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Sorts in place, newest first, by turning each time string into a number after removing
     * spaces, hyphens and colons. For example, "1-2 3:4" becomes 1234 and "1-2 3:5" becomes 1235,
     * so the comparator returns 1 for the smaller value and the 1235 entry sorts ahead. Equal
     * values return 0 and keep their order, because Collections.sort is stable. A null time throws
     * on replace, and a time that keeps other characters or exceeds the long range makes parseLong
     * throw, so the sort fails.
     */
    private void listSort(List<MessageCenterResponse> messages) {
        Collections.sort(messages, new Comparator<MessageCenterResponse>() {
            @Override
            public int compare(MessageCenterResponse msgOne, MessageCenterResponse msgTwo) {
                if (Long.parseLong(msgOne.getStrTime().replace(" ", "").replace("-", "").replace(":", "")) <
                        Long.parseLong(msgTwo.getStrTime().replace(" ", "").replace("-", "").replace(":", "")))
                    return 1;
                else if (Long.parseLong(msgOne.getStrTime().replace(" ", "").replace("-", "").replace(":", "")) >
                        Long.parseLong(msgTwo.getStrTime().replace(" ", "").replace("-", "").replace(":", "")))
                    return -1;
                return 0;
            }
        });
    }

}
