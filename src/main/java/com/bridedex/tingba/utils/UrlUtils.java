/*
 * Builds request URLs from a method name and string parameters, and logs each URL. For GET, the
 * method and parameters go into one JSON object whose bytes pass through Secret_Base64Utils.encode
 * and are appended to Cons.URL.GET. For POST, only a JSON object holding the method is encoded
 * this way. The parameters are then sent as a URL-encoded JSON array in "&param=".
 */
package com.bridedex.tingba.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {
	public static final String TAG = "UrlUtils";

	/**
	 * For meth "m" and params "a", "b", the encoded JSON has method "m" and param ["a","b"].
	 */
	public static String buildGetUrl(String meth, String... strings) {
		JSONArray jsonArray = obtionJsonArrayByParam(strings);
		String reqeustURL = com.bridedex.tingba.Cons.URL.GET
				+ Secret_Base64Utils.encode(obtionJsonByMethodAndJSONArray(meth,
						jsonArray).getBytes());
		Log.d(TAG, "buildUrl() -- reqeustURL -- " + reqeustURL);
		return reqeustURL;
	}

	/**
	 * Returns null if UTF-8 is unsupported when the array is URL-encoded.
	 */
	public static String buildPostUrl(String meth, String... strings) {
		try {
			JSONArray jsonArray = obtionJsonArrayByParam(strings);
			String reqeustURL = com.bridedex.tingba.Cons.URL.POST
					+ Secret_Base64Utils.encode(obtionJsonByMethod(meth).getBytes()) + "&param=" + URLEncoder.encode(jsonArray.toString(), "UTF-8");
			Log.d(TAG, "buildPostUrl() -- reqeustURL -- " + reqeustURL);
			return reqeustURL;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage().toString());
		}
		return null;
	}

	/**
	 * Copies each parameter in order into a new array, so a null parameter throws at getBytes. The
	 * bytes are read back as UTF-8; when the platform default charset is UTF-8, the string comes
	 * back unchanged.
	 */
	private static JSONArray obtionJsonArrayByParam(String... strings) {
		JSONArray jsonArray = null;
		try {
			int paramLength = strings.length;
			jsonArray = new JSONArray();
			for (int i = 0; i < paramLength; i++) {
				jsonArray.put(new String(strings[i].getBytes(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage().toString());
			jsonArray = null;
		}

		return jsonArray;
	}

	private static String obtionJsonByMethodAndJSONArray(String meth,
			JSONArray jsonArray) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("method", meth);
			// The parameters are stored as a nested JSON array under "param", not as a string.
			jsonObject.put("param", jsonArray);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage().toString());
		}

		return jsonObject.toString();
	}

	private static String obtionJsonByMethod(String meth) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("method", meth);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage().toString());
		}

		return jsonObject.toString();
	}
}
