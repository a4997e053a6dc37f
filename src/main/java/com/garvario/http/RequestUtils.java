/*
 * Sends one Volley string request per call, using the given method, URL and form parameters. It
 * stores result, code and message for the caller to read through the getters from inside the
 * callback. Any reply from the server ends in callBackSuccese, even if parsing fails or the code
 * is non-zero. Only Volley errors reach callBackFail. The fields are assigned just before the
 * callback runs, so the getters hold the fresh values only from the callback onward.
 */
package com.garvario.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class RequestUtils {
	private String result="";
	private Context mContext;
	private int code;
	private String message="";
	public RequestUtils(Context mcontext){
		this.mContext = mcontext;
	}
	public void getPostRequest(int method, String url, final Map<String, String>map , final RequestCallBack callBack) {
		// A fresh queue is built for every request. Each listener stops it, so its threads do not
		// stay alive after the single reply.
		final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
		StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				requestQueue.stop();
				RequestResult requestResult = RequestResult.getRequestResultBean(response);
				if (requestResult!=null && requestResult.getCode() == 0 ) {//状态成功	
					result = requestResult.getData();//设置返回正确数据
					code = requestResult.getCode();
					message = requestResult.getMessage();
					callBack.callBackSuccese();
				}else{
					// When the reply cannot be parsed, code and message keep their earlier values
					// (0 and "" for a new instance).
					result = "";
						 if(requestResult!=null){
						  code = requestResult.getCode();
						  message = requestResult.getMessage();
						 }
					callBack.callBackSuccese();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				requestQueue.stop();
				callBack.callBackFail();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> mapString = new HashMap<String, String>();
				// Returns a copy of the caller's map, so later changes the caller makes to its own
				// map are not sent.
				mapString.putAll(map);
				return mapString;
			}
		};
		requestQueue.add(stringRequest);
		// Each attempt times out after 300,000 ms (5 × 60 × 1000), and one retry is allowed.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				5 * 60 * 1000, 1, 1.0f));
	}    
	public String getResult() {
		return result;
	}
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}

}
