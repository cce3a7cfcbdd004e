/*
 * Computes a request signature and the random number it was built from, both fixed once by the
 * constructor and read back through the getters. The signed text joins the parameter values in the
 * map's insertion order, skipping the "images" and "image" keys. The random number comes next and,
 * in the one-argument form, the user token found through the map's "userID" value follows it.
 * Contants.getSign turns that text into sign, and getRandom returns the exact random that went
 * into it.
 */
package com.valririo.changyou.support.util.security;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 签名时请使用这个工具类
 */
public class SecurityUtil {
	
	private String random ;	
	private String sign;	
	public SecurityUtil(LinkedHashMap<String, Object> paramsMap) {
		generateSign(paramsMap);
	}
	/**
	 * 不带用户token的签名
	 * @param paramsMap
	 * @param useToken
	 */
	public SecurityUtil(LinkedHashMap<String, Object> paramsMap,boolean useToken) {
		// Either value of useToken takes the token-free path; the flag only chooses this overload.
		generateSign(paramsMap,useToken);
	}
	private void generateSign(LinkedHashMap<String, Object> paramsMap) {
		//1.随机数
		random = Contants.randomNum() + "";
		// random must be assigned first, because getParamsValueString appends it to the signed
		// text.
		sign = Contants.getSign(getParamsValueString(paramsMap));
	}
	private void generateSign(LinkedHashMap<String, Object> paramsMap,boolean useToken) {
		//1.随机数
		random = Contants.randomNum() + "";
		sign = Contants.getSign(getParamsValueString(paramsMap,useToken));
	}

	//默认传参数时会带有userID 使用userID 获取对应的 用户token值
	private String getParamsValueString(LinkedHashMap<String, Object> paramsMap) {
		Iterator<String> iter = paramsMap.keySet().iterator();
		StringBuffer sb = new StringBuffer();
		while (iter.hasNext()) {
			String strKey = iter.next();
			// Image entries are left out of the signed text, so their values never affect the
			// signature.
			if(strKey.equals("images") || strKey.equals("image")) {
				continue;
			}
			// Concatenation turns a null value into the text "null" before the emptiness check
			// runs.
			String value = paramsMap.get(strKey) + "";
			if ( StringUtil.isEmptyAndBlank(value) ){
				value = "";
			}
			sb.append(value);
		}
		// With no "userID" key the lookup receives the text "null". Example: {"a":1,"b":"x"},
		// random 42 and token T give "1x42T".
		String userToken = DefaultAccountList.getInstance().getUserToken(paramsMap.get("userID") + "") ;
		sb.append(random);
		sb.append(userToken);
		return sb.toString();
	}
	private String getParamsValueString(LinkedHashMap<String, Object> paramsMap,boolean useToken) {
		Iterator<String> iter = paramsMap.keySet().iterator();
		StringBuffer sb = new StringBuffer();
		while (iter.hasNext()) {
			String strKey = iter.next();
			if(strKey.equals("images") || strKey.equals("image")) {
				continue;
			}
			String value = paramsMap.get(strKey) + "";
			if ( StringUtil.isEmptyAndBlank(value) ){
				value = "";
			}
			sb.append(value);
		}
		// Same as above without the token: {"a":1,"b":"x"} with random 42 gives "1x42".
		sb.append(random);
		Contants.getLogUtilInstance().d("sb = " + sb.toString());
		return sb.toString();
	}

	public String getSign() {
		return sign ;
	}
	public String getRandom() {
		return random;
	}
}
