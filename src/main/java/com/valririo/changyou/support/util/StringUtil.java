/*
 * Static string helpers: emptiness checks, digit, phone-number and picture-name checks, date and
 * timestamp strings, Base64, URL and hex conversion, and building image-loader URIs from paths.
 * Several encoders delegate to Contants, while Base64 of a byte array uses Android's Base64
 * directly.
 */
package com.valririo.changyou.support.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.Gson;
import com.valririo.changyou.support.Contants;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	public static final String UTF_8 = "utf-8";

	public static boolean isNumeric(String str) {
		str = str.trim();
		// The pattern is "[0-9]*" checked with matches(), so an empty or all-blank string counts
		// as numeric: " " trims to "" and returns true.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	public static boolean isPhoneNumber(String str) {
		// Requires exactly 11 digits, starting with 1 followed by 3, 4, 5 or 8: "13812345678"
		// passes, "17012345678" fails.
		return isEmptyAndBlank(str)?false:str.matches("^1(3|4|5|8)\\d{9}$");
	}

	public static boolean isNull(String s) {
		if (s == null) {
			return true;
		}
		return false;
	}

	public static boolean isEmpty(String s) {
		// Unlike isNull, a whitespace-only string also counts as empty.
		if (s == null || s.trim().length() <= 0) {
			return true;
		}
		return false;
	}

	public static String filterString(String s) {
		if (isEmpty(s)) {
			return "";
		}
		return s.trim();
	}

	public static int getLength(String s) {
		return filterString(s).length();
	}

	public static Date getCurrentDate() throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String today = simpleDateFormat.format(new Date());
		// Formatting and then parsing drops the time of day, leaving midnight of the current day
		// in the default time zone.
		return simpleDateFormat.parse(today);
	}

	public static boolean isEmptyAndBlank(String str){
		// Also treats the literal text "null" in any case as empty, so " NULL " returns true.
		return str == null || str.trim().equalsIgnoreCase("null") || str.trim().length()<1;
	}

	public static String toJson(Object obj){
		return new Gson().toJson(obj);
	}

	public static String findPicPath(Activity context, Uri imageSourceUri) {
		String friendlyFileName = null;
		try {
			String[] columns = { MediaStore.Images.Media.DATA };
			// Any exception during the query is swallowed, so a failed lookup returns null just
			// like a missing cursor.
			Cursor cursor = context.managedQuery(imageSourceUri, columns, null,
					null, null);
			if (cursor != null) {
				int nFileNameColumnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				friendlyFileName = cursor.getString(nFileNameColumnIndex);
			}
		} catch (Exception e) {
		}
		return friendlyFileName;
	}
	
	public static String getLocalImageLoadPath (String pictureUrl) {
		if (isEmptyAndBlank(pictureUrl)) {
			return ""; 
		}
		if (!pictureUrl.contains("/")) {
			return "drawable://"+pictureUrl; 
		}
		if (pictureUrl.startsWith("/")) {
			return "file://"+pictureUrl;
		}
		return "file:///"+pictureUrl;
	}
	
	public static boolean isPicture(String pictureUrl){
		if(!isEmptyAndBlank(pictureUrl)){
			String lowerCasePath = pictureUrl.toLowerCase();
			// The suffix check is case-insensitive ("A.PNG" passes), and only jpg, jpeg and png
			// count.
			if(lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".jpeg") || lowerCasePath.endsWith(".png")){
				return true;
			}
		}
		return false;
	}
	
	public static String toBase64(String str){
		return Contants.toBase64(str);
	}
	
	/**
	 * 编码
	 * @param bstr
	 * @return String
	 */
	public static String toBase64(byte[] bstr){

		String base64 = Base64.encodeToString(bstr, Base64.DEFAULT);
		// DEFAULT wraps output in lines of 76 characters and ends with a newline; trim removes
		// only that final newline, not the inner breaks.
		return base64.trim();
	}

	public static String toURLEncoder(String str){
		return Contants.toURLEncoder(str);
	}
	public static String toURLDecoder(String str){
		// The one-argument decode uses the platform default encoding.
		return URLDecoder.decode(str);
	}

	public static String toHexString(String str){
		// getBytes uses the platform default charset.
		return Contants.toHexString(str.getBytes());
	}
	
	public static String toHexString(byte[] b){
		return Contants.toHexString(b);
	}
	
	public static String  toStringHex(String s)
	{
	ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length()/2);
	//每两个十六进制字符组成一个字节
	for(int i = 0; i < s.length(); i += 2)
	{
	// Each pair of hex characters becomes one byte, e.g. "4a" gives 4 << 4 | 10 = 74; only
	// lowercase hex digits are expected.
	baos.write("0123456789abcdef".indexOf(s.charAt(i)) << 4
			| "0123456789abcdef".indexOf(s.charAt(i + 1)));
	}
	return new String(baos.toByteArray());
	}

	public static String getTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// Produces 14 digits in local time, ordered year, month, day, hour, minute, second.
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	public static String getHidePhoneNum(String phoneNum){
		if(StringUtil.isEmptyAndBlank(phoneNum))return "";
		StringBuffer sb = new StringBuffer();
		// Keeps the first three and last two characters: "13812345678" becomes "138******78".
		sb.append(phoneNum.substring(0, 3)).append("******").append(phoneNum.substring(phoneNum.length() -2));
		return sb.toString();
	}
	
	public static String[] parseNaja(String naja){
		if(StringUtil.isEmptyAndBlank(naja))return null;
		// split drops trailing empty fields, so "a#b#" gives ["a", "b"].
		return naja.split("#");
	}
}
