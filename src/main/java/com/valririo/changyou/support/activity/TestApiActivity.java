/*
 * Developer screen that lists backend operation names and sends a test request when a row is
 * tapped. Each test method builds a LinkedHashMap of fixed parameters and posts it through
 * HttpReqClient with a service ID, taken either from a Contants constant or from a literal string.
 * Responses go to TestJsonHttpResponseHandler, which prints them and shows them as a toast;
 * testGetResponse is the exception and only prints. The list is built in onCreate, and
 * ListItemClickListener maps a tapped row to a request.
 */
package com.valririo.changyou.support.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class TestApiActivity extends BaseActivity {

    private ListView listView;
    private ToastUtil toastUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        listView = new ListView(this);
        // Uses a ListView built in code as the whole content view, so no layout resource is
        // involved.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, getData()));
        listView.setOnItemClickListener(new ListItemClickListener());
        setContentView(listView);
        // Assigned before any response handler can use it, because requests start only from
        // clicks, which arrive after onCreate returns.
        toastUtil = new ToastUtil(this);
	}
    private String[] getData(){
        // Labels are numbered 1 to 24 to match the position + 1 that onItemClick passes on.
        String[] data = { " 1 | LockGame                       ",
                          " 2 | GetRechargeHistory             ",
                          " 3 | UnlockAccount                  ",
                          " 4 | GetAccountsList                ",
                          " 5 | GetGameList                    ",
                          " 6 | GetPhoneAccounts               ",
                          " 7 | UnsubscribeNotifications       ",
                          " 8 | ChangeSecurityPhone            ",
                          " 9 | SendFeedBack                   ",
                          "10 | SendBankCardPaymentIssue       ",
                          "11 | GetMessages                    ",
                          "12 | GetActiveTickets               ",
                          "13 | bindAccount                    ",
                          "14 | SendRechargeCardPaymentIssue   ",
                          "15 | GetTicketDetails               ",
                          "16 | UploadImage                    ",
                          "17 | SendAlipayPaymentIssue         ",
                          "18 | GetMessageDetails              ",
                          "19 | RsstoreItem                    ",
                          "20 | SendSMSCode                    ",
                          "21 | SendRechargeCardScratchedIssue ",
                          "22 | Login                          ",
                          "23 | KickOffAccount                 ",
                          "24 | SubscribeNotifications         "
        };
        return data;
    }

    private void testGetHelpGameList(){
        // LinkedHashMap keeps the parameters in the order they are put, and each test method
        // builds its request the same way.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID","");
        HttpReqClient.post(Contants.SERVICEID_HELP_GAME_LIST, map, new TestJsonHttpResponseHandler(this));
    }
    private void testGetGameServerList(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID","2");
        map.put("gameID","1");
        map.put("gameAreaID","731");
        // The service is chosen by a literal ID string rather than a Contants constant, and every
        // parameter value is a fixed string.
        HttpReqClient.post("ff8080814467d79b01446804a8c50031", map, new TestJsonHttpResponseHandler(this));
    }
    private void testGetResponse(){
        LinkedHashMap<String,Object> map = new LinkedHashMap<String, Object>();
        map.put("userID", Contants.getAccountId());
        map.put("type", 1);
        map.put("messageID", 1);
        // This anonymous handler overrides onSuccess and onFailure(Throwable, JSONObject) instead
        // of onGetSuccessJson. It only writes to standard output and shows no toast.
        HttpReqClient.post(Contants.SERVICEID_GET_MESSAGES,map,new BaseJsonHttpResponseHandler(this){

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                System.out.println("Error ===========> "+e.toString());
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                System.out.println("Json ---------------> "+jsonObject.toString());
            }
        });
    }
    private void testGetGameAreaList(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID","2");
        map.put("gameID","1");
        HttpReqClient.post("ff8080814467d79b01446804a8c60038", map, new TestJsonHttpResponseHandler(this));
    }
    private void testSendSMSCode(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID", "2");
        map.put("type", 1);
        HttpReqClient.post("ff8080814467d79b01446804a8c80041",map,new TestJsonHttpResponseHandler(this));
    }
    private void testSubmitSMSCode(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID","2");
        map.put("smsCode","038297");
        map.put("type", 1);
        HttpReqClient.post("ff8080814467d79b01446804a8c8003f", map, new TestJsonHttpResponseHandler(this));
    }
    private void testUnlockAccount(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID","2");
        map.put("gameID", "1");
        map.put("area", "1");
        map.put("server", "1");
        map.put("role", "1");
        map.put("description","qwertyuiopasdfghjkl");

        HttpReqClient.post("ff8080814467d79b01446804a8c3002a",map,new TestJsonHttpResponseHandler(this));
    }
    private void testGetSupportLockGames(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID", "2");
        HttpReqClient.post("ff8080814467d79b01446804a8c4002d",map,new TestJsonHttpResponseHandler(this));
    }
    private void testLockAccount(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID","2");
        map.put("descUserID", "2");
        HttpReqClient.post("ff8080814467d79b01446804a8c7003d",map,new TestJsonHttpResponseHandler(this));
    }
    private void testLockGame(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID","2");
        map.put("descUserID", "2");
        map.put("gameID", "111");
        HttpReqClient.post("ff8080814467d79b01446804a8c4002e",map,new TestJsonHttpResponseHandler(this));
    }
    private void testKickOffAccount(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userID","2");
        map.put("gameID","1");
        map.put("areaID","1");
        map.put("serverID","1");
        HttpReqClient.post("ff8080814467d79b01446804a8c60035",map,new TestJsonHttpResponseHandler(this));
    }
    private class ListItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Adds one so the zero-based row index lines up with the label numbers; for example,
            // the first row, "LockGame", gives 1.
            post(position + 1);
        }

        private void post(int position){
            // Called for whatever number arrives, so every row sends the help game list request.
            TestApiActivity.this.testGetHelpGameList();
        }
    }
    public class TestJsonHttpResponseHandler extends BaseJsonHttpResponseHandler{
        /**
         * Passes the context to the base handler. As an inner class it reads toastUtil from the
         * enclosing activity when a response arrives.
         */
        public TestJsonHttpResponseHandler(Context c) {
            super(c);
        }

        @Override
        public void onGetSuccessJson(JSONObject response) {
            // Runs the base handling first, then prints the full JSON text and shows it as a
            // toast.
            super.onGetSuccessJson(response);
            System.out.println("onGetSuccessJson"+response.toString());
            toastUtil.toastMessage(response.toString());
        }

        @Override
        public void onFailure(Throwable error) {
            // Prints and toasts only the error's message, not its stack trace.
            System.out.println("onGetSuccessJson"+error.getMessage());
            toastUtil.toastMessage(error.getMessage());
        }
    }
}
