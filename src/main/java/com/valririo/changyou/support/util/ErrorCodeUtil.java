/*
 * Maps server error codes to text using string resources named "code" plus the code, through a
 * lazily created singleton that needs init with a Context first. Codes with no such resource fall
 * back to internet_is_wrong; with no context, or when a resource is missing, a fixed literal is
 * returned.
 */
package com.valririo.changyou.support.util;

import android.content.Context;
import android.content.res.Resources;

public class ErrorCodeUtil {
	private static volatile ErrorCodeUtil instance = null;
	private Context context = null;
	/**
	 * 错误码工具类的单例
	 */
	public static ErrorCodeUtil getInstance(){
		if (instance == null) {
			//双重判断
			synchronized ( ErrorCodeUtil.class) {
				if (instance == null) {
					instance = new  ErrorCodeUtil();
				}
			}
		}
		return instance;
	}
	
	/**
	 * init the instance
	 * @param c
	 */
	public void init(Context c){
		context = c;
	}
	//服务器错误码 int 型
	public String getErrorMsg(int errorCode){
		return this.getErrorMsg(""+errorCode);
	}
	//服务器错误码字符串型
	public String getErrorMsg(String errorCode){
		String errormsg = null;
		try{
			if(context != null){
				Resources resources = context.getResources();
				String error = "code"+errorCode;
				int id = resources.getIdentifier(error, "string", context.getPackageName());
				// 如果服务器没有返回错误码，则提醒客户端网络出错。
				if(id == 0){
					id  = resources.getIdentifier("internet_is_wrong", "string", context.getPackageName());
				}
				errormsg = resources.getString(id);
			}else{
				errormsg="请求出错啦！！！";
			}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
			errormsg="请求出错啦！！！";
		}
		//返回错误信息
		return errormsg;
	}
	
}
