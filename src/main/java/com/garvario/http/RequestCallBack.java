/*
 * Callback pair used by RequestUtils: success for every server reply, failure for Volley errors.
 */
package com.garvario.http;

public interface RequestCallBack {
	void callBackSuccese();
	void callBackFail();
}
