/*
 * Builds the bind-account form: it inflates the layout, keeps the account and password fields, and
 * handles the bind button. Before building request parameters it checks both fields for blank text
 * and stops at the first empty one with a toast.
 */
package com.valririo.changyou.support.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.accountmanager.BindAccountActivity;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ToastUtil;

public class BindAccountActivityView implements View.OnClickListener{

	private View rootView;
	private BindAccountActivity mBindAccountActivity;
	private EditText etAccount;
	private EditText etPassword;
	private ToastUtil toastUtil;
	
	public BindAccountActivityView(BindAccountActivity act){
		mBindAccountActivity =act;
		init();
	}
	
	private void init(){
		// Created before the fields are used, since bindAccount toasts through it.
		toastUtil =new ToastUtil(mBindAccountActivity);
		rootView = LayoutInflater.from(mBindAccountActivity).inflate(R.layout.bind_account, null);
		rootView.findViewById(R.id.btnBind).setOnClickListener(this);
		etAccount =(EditText)rootView.findViewById(R.id.etAccount);
		etPassword =(EditText)rootView.findViewById(R.id.etPassword);
	}
	
	private void bindAccount(){
		// The account is checked first, so when both fields are blank only the account message
		// appears.
		if(StringUtil.isEmptyAndBlank(etAccount.getText().toString())){
			toastUtil.toastMessage("账号不能为空");
			return;
		}
		if(StringUtil.isEmptyAndBlank(etPassword.getText().toString())){
			toastUtil.toastMessage("密码不能为空");
			return;
		}
		RequestParams params =new RequestParams();
		params.put("userID", "username");
		params.put("descUserID", "password");
		params.put("sign", "password");
		params.put("num", Integer.valueOf(1));
		
	}
	
	public View getView(){
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBind:
			bindAccount();
			break;

		default:
			break;
		}
		
	}

}
