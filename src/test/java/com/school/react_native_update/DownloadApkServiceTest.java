/*
 * Tests DownloadApkService end to end with a TestServer. A first attempt fails on HTTP 500, and
 * the failure notification's content intent retries after the server starts serving a 5000-byte
 * file. The installer intent must then point at a file holding exactly those bytes. A second test
 * starts the service without extras and expects only an error toast and no notification.
 */
package com.school.react_native_update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garvario.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Peeks first so waiting doesn't consume the intent, then takes it for the caller.
	 */
	private Intent installerStarted() throws Exception {
		assertTrue(TestServer.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		}));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void downloadsInstallsAndRetriesFromFailureNotice() throws Exception {
		byte[] apk = new byte[5000];
		// Filled with a non-zero byte so a file of the right length but zeroed content would fail
		// the comparison.
		Arrays.fill(apk, (byte) 7);
		TestServer server = new TestServer(500, "");
		try {
			Intent start = new Intent(app, DownloadApkService.class)
					.putExtra("url", server.url("/garvario.apk")).putExtra("appName", "garvario.apk");
			ServiceController<DownloadApkService> service = Robolectric.buildService(DownloadApkService.class, start).create();
			// startCommand runs the start synchronously, so the notification with the download
			// layout exists under id 0 before any bytes arrive.
			service.startCommand(0, 1);
			assertEquals(R.layout.notification_download_layout, shadowOf(notifications).getNotification(0).contentView.getLayoutId());

			// Waits until the one notification carries a content intent, the failure notice after
			// the 500 reply.
			assertTrue(TestServer.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return shadowOf(notifications).getAllNotifications().size() == 1
							&& shadowOf(notifications).getAllNotifications().get(0).contentIntent != null;
				}
			}));
			Notification failed = shadowOf(notifications).getAllNotifications().get(0);
			// The reply is switched before the intent is sent so the retry downloads the real
			// bytes.
			server.answer(200, apk);
			failed.contentIntent.send();

			Intent install = installerStarted();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			// Once the whole file is in, the binder reports progress of at least 99.
			assertTrue(((DownloadApkService.DownloadBinder) service.get().onBind(start)).getProgress() >= 99);
		} finally {
			server.stop();
		}
	}

	@Test
	public void missingExtrasStartNothing() {
		Robolectric.buildService(DownloadApkService.class, new Intent()).create().startCommand(0, 1);
		assertEquals("参数错误，请重新操作!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(notifications).size());
	}
}
