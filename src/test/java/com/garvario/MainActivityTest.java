/*
 * Robolectric tests for MainActivity under MainApplication: they fetch the RNApp module through
 * the activity, check its version constant and the methods JavaScript may call, and drive
 * compareVersionCode with release JSON from release(). Download checks consume the next service
 * intent the application started, so each action that starts a download is followed by exactly one
 * assertDownloadStarted to keep later reads in step.
 */
package com.garvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReactMethod;
import com.school.react_native_update.DownloadApkService;
import com.school.react_native_update.UpdateDialog;
import com.school.react_native_update.UpdateVersion;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * setup() creates, starts and resumes the activity; the resume gives the module's context a
	 * current activity.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private UpdateVersion module() {
		// The cast is needed because getNativeModule returns the NativeModule interface; a name no
		// package registered gives null.
		return (UpdateVersion) activity.getNativeModule("RNApp");
	}

	private void assertDownloadStarted(String url) {
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
		assertEquals(url, service.getStringExtra("url"));
		// The appName extra is expected to be the same fixed name whatever URL is passed.
		assertEquals("garvario.apk", service.getStringExtra("appName"));
	}

	private static String release(int version, boolean mustUpdate, int lastMustUpdateVersion) {
		// Builds the release JSON compareVersionCode reads; e.g. release(2, true, 0) gives
		// androidver 2, androidmustupdate true and androidlastmustupdatever 0, with a fixed
		// description and install URL.
		return "{\"androidver\":" + version + ",\"androidlastmustupdatever\":" + lastMustUpdateVersion + ",\"androidmustupdate\":" + mustUpdate
				+ ",\"androiddesc\":\"新版本\",\"androidinstallurl\":\"http://127.0.0.1:1/new.apk\"}";
	}

	@Test
	public void reactScreenRunsUnderMainApplication() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertEquals("garvario", ((TextView) content.getChildAt(0)).getText().toString());
		// Passes if launch wrote at least one log line under the tag app.
		assertFalse(ShadowLog.getLogsForTag("app").isEmpty());
	}

	@Test
	public void rnAppModuleGivesVersionAndDownloads() throws Exception {
		UpdateVersion module = module();
		// The constant is the integer 1 while getAppVersion returns the string "1", so both types
		// are checked.
		assertEquals(1, module.getConstants().get("appVersion"));
		// Found by reflection so the test also proves the ReactMethod mark, which RUNTIME
		// retention keeps visible.
		Method getAppVersion = module.getClass().getMethod("getAppVersion");
		assertNotNull(getAppVersion.getAnnotation(ReactMethod.class));
		assertEquals("1", getAppVersion.invoke(module));

		Method download = module.getClass().getMethod("android_downloadApk", String.class);
		assertNotNull(download.getAnnotation(ReactMethod.class));
		download.invoke(module, "http://127.0.0.1:1/new.apk");
		assertEquals("最新版本apk正在下载,请稍后...", ShadowToast.getTextOfLatestToast());
		assertDownloadStarted("http://127.0.0.1:1/new.apk");
	}

	@Test
	public void updatePromptShowsOnlyForNewerVersions() {
		// Version 1 equals the installed one and malformed text is ignored; neither may show a
		// dialog.
		module().compareVersionCode(release(1, false, 0));
		module().compareVersionCode("not json");
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		module().compareVersionCode(release(2, false, 0));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof UpdateDialog);
		// A non-null token shows the dialog is attached to an activity window.
		assertNotNull(prompt.getWindow().getAttributes().token);
		assertEquals("新版本", ((TextView) prompt.findViewById(R.id.update_progress_tv)).getText().toString());
		assertEquals(View.VISIBLE, prompt.findViewById(R.id.cancle).getVisibility());
		// Optional update: confirm starts the download and closes the dialog.
		prompt.findViewById(R.id.confirm).performClick();
		assertDownloadStarted("http://127.0.0.1:1/new.apk");
		assertFalse(prompt.isShowing());

		// Forced update: cancel is hidden and confirm leaves the dialog open with a downloading
		// toast.
		module().compareVersionCode(release(2, true, 0));
		Dialog mustUpdate = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, mustUpdate.findViewById(R.id.cancle).getVisibility());
		mustUpdate.findViewById(R.id.confirm).performClick();
		assertTrue(mustUpdate.isShowing());
		assertEquals("最新版本正在下载中...", ShadowToast.getTextOfLatestToast());

		// Not flagged mandatory, but lastmustupdatever 2 is above installed version 1, so it is
		// forced all the same.
		module().compareVersionCode(release(2, false, 2));
		Dialog belowMinimum = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, belowMinimum.findViewById(R.id.cancle).getVisibility());
		belowMinimum.findViewById(R.id.confirm).performClick();
		assertTrue(belowMinimum.isShowing());
	}
}
