/*
 * Tests WelcomeActivity's launch-time version check against a TestServer whose reply changes at
 * each step, and tests MandatoryUpdateDialog on its own. The api.url system property is set to the
 * server's base URL before any launch. Each launch then pumps the looper until a dialog, a finish
 * or the expected toast appears.
 */
package com.garvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.school.react_native_update.DownloadApkService;
import com.school.react_native_update.MandatoryUpdateDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private static String release(int lastMustUpdateVersion) {
		// Wraps a release in the code/message/data envelope with androidver 2 and
		// androidmustupdate true; only androidlastmustupdatever varies.
		return "{\"code\":0,\"message\":\"成功\",\"data\":{\"androidver\":2,\"androidlastmustupdatever\":" + lastMustUpdateVersion
				+ ",\"androidmustupdate\":true,\"androiddesc\":\"新版本\",\"androidinstallurl\":\"http://127.0.0.1:1/garvario.apk\"}}";
	}

	private static WelcomeActivity launchUntil(final Callable<Boolean> outcome) throws Exception {
		// Clears toast history so a toast from an earlier launch can't satisfy the condition.
		ShadowToast.reset();
		final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Fails the test if the outcome isn't reached within idleUntil's limit.
		assertTrue(TestServer.idleUntil(outcome));
		return activity;
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void launchChecksForMandatoryUpdate() throws Exception {
		TestServer server = new TestServer(200, release(2));
		System.setProperty("api.url", server.url(""));
		try {
			WelcomeActivity activity = launchUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowDialog.getLatestDialog() != null;
				}
			});
			Dialog dialog = ShadowDialog.getLatestDialog();
			// With androidlastmustupdatever 2 the mandatory dialog shows and the welcome view is
			// gone.
			assertTrue(dialog instanceof MandatoryUpdateDialog && dialog.isShowing());
			assertEquals("新版本", ((TextView) dialog.findViewById(R.id.update_progress_tv)).getText().toString());
			assertEquals(View.GONE, activity.findViewById(R.id.welcome).getVisibility());

			// With 1 instead, the activity finishes and starts MainActivity, although
			// androidmustupdate is still true.
			server.answer(200, release(1).getBytes("UTF-8"));
			final WelcomeActivity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertTrue(TestServer.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return current.isFinishing();
				}
			}));
			assertEquals(MainActivity.class.getName(), shadowOf(current).getNextStartedActivity().getComponent().getClassName());

			// A nonzero code shows the server's message as a toast.
			server.answer(200, "{\"code\":2,\"message\":\"请先登录\"}".getBytes("UTF-8"));
			launchUntil(toast("请先登录"));

			// A null data, or data lacking the other release fields, both end in the same
			// server-error toast.
			server.answer(200, "{\"code\":0,\"message\":\"成功\",\"data\":null}".getBytes("UTF-8"));
			launchUntil(toast("服务器异常,请联系管理员"));

			server.answer(200, "{\"code\":0,\"message\":\"成功\",\"data\":{\"androidver\":2}}".getBytes("UTF-8"));
			launchUntil(toast("服务器异常,请联系管理员"));

			// HTTP 500 with an empty body ends in the network-failure toast.
			server.answer(500, new byte[0]);
			launchUntil(toast("网络连接失败,请检查网络"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void forcedUpdateDialogCanOnlyDownload() {
		// A plain Activity is enough to host the dialog, so this test doesn't depend on
		// WelcomeActivity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MandatoryUpdateDialog dialog = new MandatoryUpdateDialog(activity, 2, "http://127.0.0.1:1/garvario.apk", "新版本");
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.cancle).getVisibility());
		// Back must not dismiss the forced update dialog.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());

		// Confirm starts DownloadApkService with the URL and a fixed apk name, and shows a
		// downloading toast.
		dialog.findViewById(R.id.confirm).performClick();
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/garvario.apk", service.getStringExtra("url"));
		assertEquals("garvario.apk", service.getStringExtra("appName"));
		assertEquals("最新版本正在下载中...", ShadowToast.getTextOfLatestToast());
	}
}
