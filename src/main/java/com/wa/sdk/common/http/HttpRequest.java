/*
 * Sends blocking HTTP POST and GET requests and wraps the status code, status message and decoded
 * body in an HttpResult. Both request methods share the same timeouts, the sorted and URL-encoded
 * parameter string built by getParamsString, and readFromStream, which drains and closes a stream
 * into a UTF-8 string. When the connection reports a missing resource or an early end of stream,
 * the error path still tries to return the server's real status and error body. It falls back to a
 * made-up 404 or 500 result only when that read is not possible.
 */
package com.wa.sdk.common.http;

import android.text.TextUtils;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP Request 访问工具类；
 * 
 */
public final class HttpRequest {
	/** Http读取缓冲大小-Byte */
	private static final int HTTP_BUFFER_SIZE = 8192;

	/** Http连接超时时间-ms */
	private static final int CONNECTION_TIMEOUT = 10000;

	/** Http读取超时时间-ms */
	private static final int READ_TIMEOUT = 10000;

	/** 默认编码 */
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * http post请求
	 * 
	 * @param tag
	 *            : 日志标签
	 * @param url
	 *            : http请求地址
	 * @param params
	 *            : http请求参数
	 * @return http响应数据
	 * @throws IOException
	 */
	public static HttpResult<String> httpPostRequest(String tag, String url, Map<String, ?> params) throws IOException {
		if (StringUtil.isEmpty(tag)) {
			// A null or empty tag is replaced so that every log line still has a non-empty tag.
			tag = "WA_INTERFACE_3.20.0";
		}
		final String startUrl = "HttpRequest-POST\nUrl: " + url + "\n";
		final URL requestUrl = new URL(url);
		HttpURLConnection httpConn = null;
		InputStream inStream = null;
		OutputStream outputStream = null;
		HttpResult<String> result = null; 
		try {
			httpConn = (HttpURLConnection) requestUrl.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
			httpConn.setReadTimeout(READ_TIMEOUT);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			// The method, timeouts and doOutput have to be set before connect(); the body is
			// written afterwards through getOutputStream.
			httpConn.connect();

			if (params != null && !params.isEmpty()) {
				// Parameters are sent URL-encoded in form style, and keys with null or empty
				// values are still included.
				String paramString = getParamsString(params, true, true);
				LogUtil.d(tag, startUrl + "Params: " + paramString);
				outputStream = httpConn.getOutputStream();
				outputStream.write(paramString.getBytes(DEFAULT_CHARSET));
				outputStream.flush();
			} else {
				LogUtil.d(tag, "HttpRequest-POST\nUrl: " + url + "Params:None");
			}
			
			// get response
			inStream = httpConn.getInputStream();
			// readFromStream also closes inStream, so the finally block only needs to close the
			// output stream and the connection.
			String response = readFromStream(inStream);
			logLarge(tag, startUrl + "Resp-Data:" + response);
			
			// The status is read only after the body, which has already been fully received at
			// this point.
			result = new HttpResult<String>(httpConn.getResponseCode(), httpConn.getResponseMessage());
			result.setResponseData(response);
		} catch (EOFException e) {
			LogUtil.e(tag, startUrl + "EOFException:" + LogUtil.getStackTrace(e));
			// 500 Server Error
			result = errorHttpResult(httpConn, HttpURLConnection.HTTP_INTERNAL_ERROR, "Internal server error:" + e.getMessage());
		} catch (FileNotFoundException e) {
			LogUtil.e(tag, startUrl + "FileNotFoundException:" + LogUtil.getStackTrace(e));
			// 404 Not Found
			result = errorHttpResult(httpConn, HttpURLConnection.HTTP_NOT_FOUND, "Page not found:" + e.getMessage());
		} finally {
			if (result != null) {
				// Every result that is not 200, or that has an empty body, is logged as an error,
				// including results built in the catch blocks. Other IOExceptions propagate with
				// result still null, so nothing is logged here for them.
				if (result.getResponseCode() != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(result.getResponseData())) {
					LogUtil.e(tag, "WINGSDK Request Error --> Http Code:" + result.getResponseCode()
							+ " ,Response Message:" + result.getResponseMessage() + " ,Response Data:"
							+ result.getResponseData());
				}
			}

			if (outputStream != null) {
				outputStream.close();
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		return result;
	}

	/**
	 * 日志过长时按4000字符分段输出
	 */
	private static void logLarge(String tag, String msg) {
		// Splits long messages into 4000-character pieces. For example, a length of 9500 gives
		// count 2, so the pieces are 0–4000, 4000–8000 and 8000–9500.
		if (msg.length() > 4000) {
			int count = msg.length() / 4000;
			for (int i = 0; i <= count; i++) {
				if ((i + 1) * 4000 >= msg.length()) {
					LogUtil.d(tag, msg.substring(i * 4000));
				} else {
					LogUtil.d(tag, msg.substring(i * 4000, (i + 1) * 4000));
				}
			}
		} else {
			LogUtil.d(tag, msg);
		}
	}

	/**
	 * Prefers the connection's real status and error-stream body. Any exception while reading them
	 * is swallowed, and a result is built from code and msg instead, which also happens when conn
	 * is null.
	 */
	private static HttpResult<String> errorHttpResult(HttpURLConnection conn, int code, String msg) {
		HttpResult<String> result = null;
		if (conn != null) {
			try {
				String responseData = readFromStream(conn.getErrorStream());
				result = new HttpResult<String>(conn.getResponseCode(), conn.getResponseMessage());
				result.setResponseData(responseData);
			} catch (Exception e1) {
				// ignore
			}
		}

		if (result == null) {
			result = new HttpResult<String>(code, msg);
		}
		return result;
	}
	
	/**
	 * http get请求
	 * 
	 * @param tag
	 *            : 日志标签
	 * @param url
	 *            : http请求地址
	 * @param params
	 *            : http请求参数
	 * @return http响应数据
	 * @throws IOException
	 */
	public static HttpResult<String> httpGetRequest(String tag, String url, Map<String, ?> params) throws IOException {
		if (StringUtil.isEmpty(tag)) {
			tag = "WA_INTERFACE_3.20.0";
		}
		
		final String startUrl = "HttpRequest-GET\nUrl: " + url + "\n";
		// The base URL is logged before the query is appended, and the parameters are logged
		// separately.
		LogUtil.d(tag, "HttpRequest-GET\nStart-url: " + url);

		if (params != null && !params.isEmpty()) {
			String paramString = getParamsString(params, true, true);
			LogUtil.d(tag, startUrl + "Param: " + paramString);

			// append param
			url += (url.contains("?") ? "&" : "?") + paramString;
		}

		// The URL is built only after the query string has been appended, so GET parameters travel
		// in the URL and not in a body.
		final URL requestUrl = new URL(url);
		HttpURLConnection httpConn = null;
		InputStream inStream = null;
		try {
			httpConn = (HttpURLConnection) requestUrl.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
			httpConn.setReadTimeout(READ_TIMEOUT);
			httpConn.setDoInput(true);
			// Output stays off: on Android it would turn the GET into a POST.
			httpConn.setDoOutput(false);
			httpConn.connect();

			// get response
			inStream = httpConn.getInputStream();
			String response = readFromStream(inStream);
			LogUtil.d(tag, startUrl + "Resp-data:" + response);
			
			HttpResult<String> result = new HttpResult<String>(httpConn.getResponseCode(),
					httpConn.getResponseMessage());
			result.setResponseData(response);
			return result;
		} catch (EOFException e) {
			String errMessage = "Internal server error:" + e.getMessage();
			LogUtil.e(tag, startUrl + "Exception:" + LogUtil.getStackTrace(e));
			if (httpConn != null) {
				// The error stream is read here without the protection used in errorHttpResult, so
				// an IOException from this call goes to the caller.
				String errData = readFromStream(httpConn.getErrorStream());
				HttpResult<String> result = new HttpResult<String>(httpConn.getResponseCode(),
						httpConn.getResponseMessage());
				result.setResponseData(errData);
				return result;
			}
			
			return new HttpResult<String>(HttpURLConnection.HTTP_INTERNAL_ERROR, errMessage);
		} catch (FileNotFoundException e) {
			String errMessage = "Page not found:" + e.getMessage();
			LogUtil.e(tag, startUrl + "Exception:" + LogUtil.getStackTrace(e));
			if (httpConn != null) {
				String errData = readFromStream(httpConn.getErrorStream());
				HttpResult<String> result = new HttpResult<String>(httpConn.getResponseCode(),
						httpConn.getResponseMessage());
				result.setResponseData(errData);
				return result;
			}
			
			return new HttpResult<String>(HttpURLConnection.HTTP_NOT_FOUND, errMessage);
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}

	/**
	 * 获取请求参数
	 * 
	 * @param params
	 * @param encodeByURLEncoder
	 * @param includeEmptyValue
	 * @return http请求参数字符串(格式：key=value&key=value)
	 * @throws UnsupportedEncodingException
	 */
	public static String getParamsString(Map<String, ?> params, boolean encodeByURLEncoder,
			boolean includeEmptyValue) throws UnsupportedEncodingException {
		// Returns null, not "", for a null or empty map. Callers check for an empty map before
		// calling.
		if (params == null || params.isEmpty()) {
			return null;
		}

		StringBuilder paramString = new StringBuilder();
		// Copying into a TreeMap sorts the keys in natural String order, and TreeMap does not
		// accept a null key. For example, {b=2, a="x y"} with encoding on gives "a=x+y&b=2".
		TreeMap<String, Object> orderParams = new TreeMap<String, Object>(params);
		for (String key : orderParams.keySet()) {
			Object objValue = params.get(key);
			if (objValue == null && !includeEmptyValue) {
				continue;
			}

			// When includeEmptyValue is true, a null value becomes the text "null".
			String paramValue = String.valueOf(objValue);
			if (paramValue == null || paramValue.length() < 1) {
				if (!includeEmptyValue) {
					continue;
				}
			}

			// An ampersand is added only between pairs, so there is never a leading or trailing
			// one.
			if (paramString.length() > 0) {
				paramString.append("&");
			}

			paramString.append(key);
			paramString.append("=");
			if (encodeByURLEncoder) {
				// Only values are URL-encoded; keys are added as they are.
				paramValue = URLEncoder.encode(paramValue, DEFAULT_CHARSET);
			}

			paramString.append(paramValue);
		}

		return paramString.toString();
	}

	private static String readFromStream(InputStream is) throws IOException {
		if (is == null) {
			return "";
		}
		byte[] buffer = new byte[HTTP_BUFFER_SIZE];
		ByteArrayOutputStream output = null;
		try {
			// The buffer starts at size 1 and grows as chunks are written to it.
			output = new ByteArrayOutputStream(1);
			int length;
			while ((length = is.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.flush();
			byte[] data = output.toByteArray();
			// The bytes are decoded only after all of them have been collected, so a multi-byte
			// UTF-8 character split across two reads still decodes correctly.
			return new String(data, DEFAULT_CHARSET);
		} finally {
			if (output != null) {
				output.close();
			}
			// The response and error streams are read only here, so they are closed here.
			is.close();
		}
	}
}
