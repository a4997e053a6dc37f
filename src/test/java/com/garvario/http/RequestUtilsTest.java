/*
 * Checks that RequestUtils passes a server reply to its RequestCallBack: a 200 reply goes to
 * callBackSuccese with code, message and result readable from the utils object, and a 500 goes to
 * callBackFail. Each request pumps the main looper until a callback has appended to calls, which
 * the test clears between cases.
 */
package com.garvario.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.garvario.TestServer;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {
	/**
	 * Shared by the three requests; setLength(0) between them keeps each assertion to one
	 * callback's output.
	 */
	private final StringBuilder calls = new StringBuilder();

	private RequestUtils request(TestServer server) throws Exception {
		final RequestUtils utils = new RequestUtils(RuntimeEnvironment.getApplication());
		utils.getPostRequest(Request.Method.GET, server.url("/xzapp/app/version"), new HashMap<String, String>(),
				new RequestCallBack() {
			@Override
			public void callBackSuccese() {
				calls.append("success ").append(utils.getCode()).append(' ').append(utils.getMessage())
						.append(' ').append(utils.getResult());
			}

			@Override
			public void callBackFail() {
				calls.append("fail");
			}
		});
		assertTrue(TestServer.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return calls.length() > 0;
			}
		}));
		return utils;
	}

	@Test
	public void answersReachTheCaller() throws Exception {
		TestServer server = new TestServer(200, "{\"code\":0,\"message\":\"成功\",\"data\":{\"androidver\":2}}");
		try {
			request(server);
			assertEquals("success 0 成功 {\"androidver\":2}", calls.toString());

			calls.setLength(0);
			server.answer(200, "{\"code\":3,\"message\":\"未登录\",\"data\":{\"androidver\":2}}".getBytes("UTF-8"));
			request(server);
			// Data reaches getResult for code 0 but comes back empty for code 3, though the body
			// still carries it.
			assertEquals("success 3 未登录 ", calls.toString());

			calls.setLength(0);
			// A 500 reaches callBackFail even though the body is valid JSON.
			server.answer(500, "{}".getBytes("UTF-8"));
			request(server);
			assertEquals("fail", calls.toString());
		} finally {
			server.stop();
		}
	}
}
