/*
 * Tests UpdateManager's choice of download file and its listener calls. With external storage
 * mounted, the file for version 3 goes in an ExampleSchool folder there and exists as a file;
 * unmounted, the version 4 file goes straight into the app's files directory. The listener test
 * adds one listener twice, sends a status and a percent, removes it and sends another status.
 */
package com.school.react_native_update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void updateFileGoesToExternalStorageElseFilesFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new UpdateManager(context, 3, "http://127.0.0.1:1/new.apk").getUpdateFile();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ExampleSchool/ExampleSchool_3.apk"), file);
		// getUpdateFile creates the file when storage is mounted, not only returns its path.
		assertTrue(file.isFile());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(new File(context.getFilesDir(), "ExampleSchool_4.apk"),
				new UpdateManager(context, 4, "http://127.0.0.1:1/new.apk").getUpdateFile());
	}

	@Test
	public void listenersGetStatusAndProgress() {
		final List<Integer> heard = new ArrayList<Integer>();
		UpdateListener listener = new UpdateListener() {
			@Override
			public void onStatusChanged(int statusCode) {
				heard.add(statusCode);
			}

			@Override
			public void onPercentChanged(int percent) {
				heard.add(percent);
			}
		};
		UpdateManager manager = new UpdateManager(context, 3, "http://127.0.0.1:1/new.apk");
		manager.addListener(listener);
		// Added twice yet heard once per event, so a duplicate add has no effect.
		manager.addListener(listener);
		manager.notifyStatus(UpdateManager.STATUS_STARTED);
		manager.notifyPercent(40);
		manager.removeListener(listener);
		manager.notifyStatus(UpdateManager.STATUS_FINISHED);
		// After removeListener the finished status isn't heard, leaving one status value and the
		// percent 40.
		assertEquals("[115, 40]", heard.toString());
	}
}
