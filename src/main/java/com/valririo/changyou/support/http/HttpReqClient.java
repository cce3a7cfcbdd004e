/*
 * Wraps one shared AsyncHttpClient in static methods that send form posts to service endpoints and
 * download files. Most posts take a service id and an ordered parameter map. SecurityUtil derives
 * a sign and a num value from the map, both are added to it, and the map is serialized to JSON and
 * sent as the JSON field beside SERVICEID. The post goes to BASE_URL, or to UPLOAD_IMG_URL when a
 * file is attached. The signing paths change the caller's map in place. init sets a 30-second
 * timeout for later requests.
 */
package com.valririo.changyou.support.http;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.security.SecurityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

public class HttpReqClient {

	/**
	 * One client serves every caller, so the timeout set in init applies to all requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void init() {
		client.setTimeout(30 * 1000);
	}

	public static void post(String url, RequestParams params,
			JsonHttpResponseHandler jsonHttpResponseHandler, String cType) {
		// The body entity comes from Contants.paramsToEntity and is sent with the caller's content
		// type. The null first argument means no Android Context is tied to the request.
		client.post(
				null,
				url,
				Contants.paramsToEntity(params, jsonHttpResponseHandler),
				cType, jsonHttpResponseHandler);
	}

	/**
	 * 上传图片（更换头像）
	 * 
	 * @param userid
	 * @param file
	 * @param jsonHttpResponseHandler
	 */
	public static void uploadImage(String userid, File file,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		// A null serviceId makes the overload below use Contants.SERVICEID_UPLOAD_IMAGE.
		uploadImage(userid, null, file, jsonHttpResponseHandler);
	}

	/**
	 * 上传文件，serviceId为空时使用上传图片的serviceid
	 * 
	 * @param userid
	 * @param serviceId
	 * @param file
	 * @param jsonHttpResponseHandler
	 */
	public static void uploadImage(String userid, String serviceId, File file,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		RequestParams params = new RequestParams();

		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("userID", userid);
		// A caught FileNotFoundException is only printed, and the request is still posted below.
		try {
			SecurityUtil su = new SecurityUtil(paramsMap);
			// 将sign和num参数添加进json中
			paramsMap.put("sign", su.getSign());
			paramsMap.put("num", su.getRandom());
			params.put("image", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (serviceId == null) {
			params.put("SERVICEID", Contants.SERVICEID_UPLOAD_IMAGE);
		} else {
			params.put("SERVICEID", serviceId);
		}
		// Unlike the post overloads, this JSON field holds the bare serialized map, with no
		// jsonString/type wrapper.
		params.put("JSON", StringUtil.toJson(paramsMap));
		Contants.getLogUtilInstance().d("Json = " + StringUtil.toJson(paramsMap));
		client.post(Contants.UPLOAD_IMG_URL, params, jsonHttpResponseHandler);
	}

	public static void post(String url, RequestParams params,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		client.post(url, params, jsonHttpResponseHandler);
	}

	/**
	 * 组织参数以及签名
	 * 
	 * @param id
	 * @param paramsMap
	 * @param handler
	 */
	public static void post(String id,
			LinkedHashMap<String, Object> paramsMap,
			JsonHttpResponseHandler handler) {
		// Signs by default, through the isSign overload.
		post(id, paramsMap, true, handler);
	}

	/**
	 * 组织参数以及签名（始终签名）
	 * 
	 * @param id
	 *            服务ID
	 * @param paramsMap
	 * @param useToken
	 * @param isSign
	 * @param handler
	 */
	public static void post(String id,
			LinkedHashMap<String, Object> paramsMap,
			boolean useToken, boolean isSign, JsonHttpResponseHandler handler) {
		RequestParams rp = new RequestParams();
		// useToken is passed to SecurityUtil. isSign is never read, so this overload always signs.
		SecurityUtil su = new SecurityUtil(paramsMap, useToken);
		// 将sign和num参数添加进json中
		paramsMap.put("sign", su.getSign());
		paramsMap.put("num", su.getRandom());
		Contants.getLogUtilInstance().d("sign = " + su.getSign());
		Contants.getLogUtilInstance().d("num = " + su.getRandom());
		Contants.getLogUtilInstance().d("Json = " + StringUtil.toJson(paramsMap));
		rp.put("SERVICEID", id);
		// The map is wrapped, so a signed map holding only userID is sent as
		// {"jsonString":{"userID":...,"sign":...,"num":...},"type":"json"}.
		rp.put("JSON", "{\"jsonString\":" + StringUtil.toJson(paramsMap)
				+ ",\"type\":\"json\"}");
		client.post(Contants.BASE_URL, rp, handler);
	}

	/**
	 * post请求，可选加签，不包括图片
	 * 
	 * @param id
	 * @param paramsMap
	 * @param isSign
	 *            是否签名
	 * @param handler
	 */
	public static void post(String id,
			LinkedHashMap<String, Object> paramsMap, boolean isSign,
			JsonHttpResponseHandler handler) {
		RequestParams rp = new RequestParams();
		// Signing has to happen before serialization so that sign and num end up inside the JSON.
		if (isSign) {
			SecurityUtil su = new SecurityUtil(paramsMap);
			// 将sign和num参数添加进json中
			paramsMap.put("sign", su.getSign());
			paramsMap.put("num", su.getRandom());

			Contants.getLogUtilInstance().d("sign = " + su.getSign());
			Contants.getLogUtilInstance().d("num = " + su.getRandom());
		}
		Contants.getLogUtilInstance().d("ID = " + id);
		Contants.getLogUtilInstance().d("Json = " + StringUtil.toJson(paramsMap));
		rp.put("SERVICEID", id);
		rp.put("JSON", "{\"jsonString\":" + StringUtil.toJson(paramsMap)
				+ ",\"type\":\"json\"}");
		client.post(Contants.BASE_URL, rp, handler);
	}

	/**
	 * post请求，可选加签，附带图片文件
	 * 
	 * @param id
	 * @param file
	 * @param paramsMap
	 * @param isSign
	 *            是否签名
	 * @param handler
	 * @throws FileNotFoundException
	 */

	public static void post(String id, File file,
			LinkedHashMap<String, Object> paramsMap, boolean isSign,
			JsonHttpResponseHandler handler) throws FileNotFoundException {
		// Builds the same body as the overload above, adds the file as the image part, and posts
		// to UPLOAD_IMG_URL instead of BASE_URL. The throws clause comes from attaching the file.
		RequestParams rp = new RequestParams();
		if (isSign) {
			SecurityUtil su = new SecurityUtil(paramsMap);
			// 将sign和num参数添加进json中
			paramsMap.put("sign", su.getSign());
			paramsMap.put("num", su.getRandom());

			Contants.getLogUtilInstance().d("sign = " + su.getSign());
			Contants.getLogUtilInstance().d("num = " + su.getRandom());
		}
		Contants.getLogUtilInstance().d("ID = " + id);
		Contants.getLogUtilInstance().d("Json = " + StringUtil.toJson(paramsMap));
		rp.put("SERVICEID", id);
		rp.put("JSON",
				"{\"jsonString\":" + StringUtil.toJson(paramsMap) + ",\"type\":\"json\"}");
		rp.put("image", file);
		client.post(Contants.UPLOAD_IMG_URL, rp, handler);
	}

	/**
	 * 向BASE_URL发送请求
	 * 
	 * @param rp
	 * @param handler
	 */
	public static void post(RequestParams rp, JsonHttpResponseHandler handler) {
		client.post(Contants.BASE_URL, rp, handler);
	}

	/**
	 * 下载文件到外部存储的ChangYou目录
	 * 
	 * @param strUrl
	 * @param iView
	 */
	public static void downloadFile(final String strUrl, final ImageView iView) {
		// On success the bytes are saved in a ChangYou folder on external storage, then decoded
		// into iView when one is given.
		client.get(strUrl, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] binaryData) {
				File fileDir = Environment.getExternalStorageDirectory();
				File folder = new File(fileDir, "ChangYou");
				// mkdir returns false when the folder already exists, and the write still goes
				// ahead. Any write or decode failure is caught and printed below.
				folder.mkdir();
				// Takes everything after the last slash, so a URL ending in /img/b.png gives
				// b.png.
				String fileName = strUrl.substring(strUrl.lastIndexOf("/") + 1, strUrl.length());
				// try-with-resources closes the stream even if the write fails.
				try (FileOutputStream oStream = new FileOutputStream(new File(folder, fileName))) {
					oStream.write(binaryData);
					oStream.flush();
					if (iView != null) {
						iView.setImageBitmap(BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Plain GET passthrough; the handler decides how the response is read.
	 */
	public static void get(String strUrl, AsyncHttpResponseHandler responseHandler) {
		client.get(strUrl, responseHandler);
	}
}
