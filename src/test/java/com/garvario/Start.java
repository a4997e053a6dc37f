/*
 * Launches the app's launcher activity under Robolectric and steps the main looper in 100 ms
 * slices, following each activity the app starts and printing the screen text, any showing dialog
 * and each new toast. The loop stops once nothing printed has changed for 3 seconds of wall-clock
 * time, then prints idle. launch swaps the front activity, and describe flattens a view tree into
 * one line of text.
 */
package com.garvario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the README's start command. Robolectric plays Android's part: it launches the
 * activity that the manifest names as launcher, runs the main looper, starts the activities the
 * app asks for, and prints what the screen shows each time it changes, until the app is idle.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<? extends Activity> front = launch(null,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		String shown = "";
		int toasts = 0;
		// Wall-clock time of the last change; each new screen or toast resets it, so an app that
		// keeps changing keeps the loop going.
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 3000) {
			// idleFor advances the looper clock by 100 ms and runs what falls due, so delayed
			// posts fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent started = shadowOf(app).getNextStartedActivity();
			// Intents without a component are skipped, since launch needs a class name.
			if (started != null && started.getComponent() != null) {
				front = launch(front, started);
			}
			// The whole description is compared as one string, so any text change on activity or
			// dialog counts.
			String screen = "screen: " + front.get().getClass().getSimpleName() + describe(front.get().getWindow().getDecorView());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				screen += "\ndialog:" + describe(dialog.getWindow().getDecorView());
			}
			if (!screen.equals(shown)) {
				System.out.println(screen);
				shown = screen;
				quietSince = System.currentTimeMillis();
			}
			// Compares counts, not text, so the same message shown twice is printed twice.
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				toasts = ShadowToast.shownToastCount();
				quietSince = System.currentTimeMillis();
			}
			// A real sleep lets background threads, such as network replies, progress between
			// looper steps.
			Thread.sleep(50);
		}
		System.out.println("idle");
	}

	private static ActivityController<? extends Activity> launch(ActivityController<? extends Activity> previous, Intent intent)
			throws ClassNotFoundException {
		if (previous != null) {
			// The old activity is paused and stopped as when it goes to the back, and destroyed
			// only if it is finishing.
			previous.pause().stop();
			if (previous.get().isFinishing()) {
				previous.destroy();
			}
		}
		// setup() creates, starts and resumes the activity named by the intent; a class that isn't
		// an Activity fails at asSubclass with ClassCastException.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	private static String describe(View view) {
		// Views that aren't VISIBLE, and all their children, add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Button comes before TextView because Button extends TextView; e.g. a button OK gives "
		// [OK]".
		if (view instanceof Button) {
			return " [" + ((Button) view).getText() + "]";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Line breaks become " / " so each screen stays on one output line.
			return text.length() == 0 ? "" : " " + text.toString().replace("\n", " / ");
		}
		if (view instanceof ImageView) {
			return " (image)";
		}
		String texts = "";
		// Other views add their children's descriptions in order; a view that is neither group nor
		// text gives "".
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts += describe(((ViewGroup) view).getChildAt(i));
			}
		}
		return texts;
	}
}
