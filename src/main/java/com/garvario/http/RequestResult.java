/*
 * Parses a response body into code, message and data, returning null when the text isn't JSON or
 * has no integer code.
 */
package com.garvario.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的数据 {"code":0,"message":"…","data":{…}}
 */
public class RequestResult {
	private int code;
	private String message;
	private String data;

	public static RequestResult getRequestResultBean(String response){
		RequestResult requestResult=null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			requestResult=new RequestResult();
			requestResult.code=jsonObject.getInt("code");
			// optString gives an empty string when message is absent.
			requestResult.message=jsonObject.optString("message");
			// A missing or null data becomes ""; an object comes back as its JSON text, e.g.
			// {"androidver":2}.
			requestResult.data=jsonObject.isNull("data")?"":jsonObject.getString("data");
		} catch (JSONException e) {
			requestResult=null;
		}
		return requestResult;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
