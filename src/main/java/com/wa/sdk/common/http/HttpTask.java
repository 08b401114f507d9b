/*
 * Runs one signed POST to the SDK's base URL off the main thread and reports the outcome through a
 * WACallback. getRequestParams builds the parameter map first: common device and app fields, the
 * caller's values, and an "osign" MD5 over a fixed sequence of values. doInBackground sends that
 * map with HttpRequest.httpPostRequest, parses the JSON body, and maps the body's "code" or a
 * failure class to a WAResult code. onPostExecute then sends code 200 to onSuccess and every other
 * code to onError.
 */
package com.wa.sdk.common.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求工具类
 * 
 */
public class HttpTask extends AsyncTask<String, Void, WAResult<JSONObject>> {
	private final String mTag = "WA_INTERFACE_3.20.0";
	private final String mUrl;
	/**
	 * Sent as the POST body; it is usually the map returned by getRequestParams.
	 */
	private final HashMap<String, Object> mRequestParams;
	private final WACallback<WAResult<JSONObject>> mCallback;

	/**
	 * @param url
	 *            请求路径，会拼接在sdk请求基础地址之后
	 * @param requestParams
	 * @param callback
	 */
	public HttpTask(String url, HashMap<String, Object> requestParams, WACallback<WAResult<JSONObject>> callback) {
		this.mUrl = url;
		this.mRequestParams = requestParams;
		this.mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected WAResult<JSONObject> doInBackground(String... params) {
		WAResult<JSONObject> result = new WAResult<JSONObject>();
		// mUrl is a path appended to the configured base URL. The execute() arguments are ignored.
		String httpUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + mUrl;
		try {
			HttpResult<String> httpResult = HttpRequest.httpPostRequest(mTag, httpUrl, mRequestParams);
			String jsonData = httpResult.getResponseData();
			if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
				JSONObject jsonObject = new JSONObject(jsonData);
				int code = jsonObject.optInt("code");
				String msg = jsonObject.optString("msg");
				result.setCode(code);
				// An HTTP 200 means success only when the JSON "code" is also 200; only then is
				// the whole JSON object attached as data.
				if (200 == code) {
					result.setMessage(TextUtils.isEmpty(msg) ? "Get data success" : msg);
					result.setData(jsonObject);
				} else {
					result.setMessage(TextUtils.isEmpty(msg) ? "Http request error: " + code : msg);
				}
			} else {
				// A response that is not 200 is still parsed as JSON. Its "code" field, or 0 when
				// that field is missing, becomes the result code.
				JSONObject jsonObject = new JSONObject(jsonData);
				int code = jsonObject.optInt("code");
				String msg = jsonObject.optString("msg");
				result.setCode(code);
				result.setMessage(TextUtils.isEmpty(msg) ? "request error: " + code : msg);
			}
		} catch (IOException e) {// 网络问题
			// Network failures are reported as -402, a JSON body that cannot be parsed as 500, and
			// any other exception as 400 with the exception text as the message.
			result.setCode(-402);
			result.setMessage("Network error");
			LogUtil.e(mTag, httpUrl + " IOException:" + LogUtil.getStackTrace(e));
		} catch (JSONException e) {// 服务器问题
			result.setCode(500);
			result.setMessage("Server error");
			LogUtil.e(mTag, httpUrl + " JSONException:" + LogUtil.getStackTrace(e));
		} catch (Exception e) {// 其他问题
			result.setCode(400);
			result.setMessage(e.toString());
			LogUtil.e(mTag, httpUrl + " http exception:" + LogUtil.getStackTrace(e));
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask calls onCancelled instead of onPostExecute once the task has been cancelled,
		// so cancellation reaches the callback from here.
		if (mCallback != null)
			mCallback.onCancel();
	}

	@Override
	protected void onPostExecute(WAResult<JSONObject> result) {
		if (mCallback != null) {
			if (isCancelled()) {
				mCallback.onCancel();
				return;
			}
			
			if (result == null) {
				mCallback.onError(400, "Http request error, result is null.", null, null);
				return;
			}
			// Only a result code of 200 counts as success; -402, 500, 400 and any server code go
			// to onError.
			if (result.getCode() == 200) {
				mCallback.onSuccess(result.getCode(), result.getMessage(), result);
			} else {
				mCallback.onError(result.getCode(), result.getMessage(), result, null);
			}
		}
	}

	/**
	 * 生成http请求的公共参数，包括自己的参数和传入的参数
	 */
	public static HashMap<String, Object> getRequestParams(LinkedHashMap<String, Object> params) {
		String sdkVer = getSdkVersion();
		String os = WASdkProperties.getInstance().getOS();
		String clientId = WASdkProperties.getInstance().getClientId();
		String appId = WASdkProperties.getInstance().getSdkAppId();
		String secretKey = WASdkProperties.getInstance().getSdkAppKey();

		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("sdkVer", sdkVer);
		requestParams.put("sdkType", "android");
		requestParams.put("os", os);
		requestParams.put("runPlatform", "android");
		requestParams.put("gamePlatform", "android");
		requestParams.put("clientId", clientId);
		requestParams.put("appId", appId);
		if (params != null) {
			// Caller values with the same key replace the common ones in the sent map.
			requestParams.putAll(params);
		}

		// 签名：公共参数与传入参数值按顺序拼接后取MD5
		StringBuilder sb = new StringBuilder();
		// The signature string is made of appId, the app key, sdkVer, the platform text, os, the
		// platform text twice more and clientId, then the caller's values in LinkedHashMap
		// insertion order without their keys. Changing this order changes "osign".
		sb.append(appId);
		sb.append(secretKey);
		sb.append(sdkVer);
		sb.append("android");
		sb.append(os);
		sb.append("android");
		sb.append("android");
		sb.append(clientId);
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				sb.append(entry.getValue());
			}
		}
		try {
			// If MD5 is not available, the map is still returned, but without an "osign" entry.
			requestParams.put("osign", WAUtil.getMD5Hex(sb.toString()));
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e("WA_INTERFACE_3.20.0", "HttpTask osign error:" +
					LogUtil.getStackTrace(e));
		}
		return requestParams;
	}

	private static String getSdkVersion() {
		String sdkVer = "";
		try {
			// The version is read by reflection, so this class needs no compile-time link to
			// WASdkVersion. On failure it stays "", and that empty text is sent and signed.
			Class<?> verClazz = Class.forName("com.wa.sdk.wa.WASdkVersion");
			Field verField = verClazz.getField("SDK_VER");
			sdkVer = (String) verField.get(null);
			LogUtil.v("WA_INTERFACE_3.20.0", "HttpTask 反射 sdk ver:" + sdkVer);
		} catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
			LogUtil.e("WA_INTERFACE_3.20.0", "反射获取sdkVer失败：" + LogUtil.getStackTrace(e));
		}

		return sdkVer;
	}
}
