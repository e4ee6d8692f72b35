/*
 * Exercises the watch screen. A background thread, held in runner, posts the current HH:mm to
 * buttonTime about every second. A tap stops that thread and dims the window, and a second tap
 * restores full brightness and updates the time again. The menu opens a dialog whose seek bar sets
 * window brightness and, on OK, stores it in the uPrefsFile preferences under myBrightness. The
 * tests read the activity's package-visible fields directly. Because the thread runs on real time,
 * they sleep for real before idling the main looper.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeActivityTest {

	TimeActivity a;
	/**
	 * Kept so a test can drive the lifecycle itself, as in pause, stop and destroy.
	 */
	ActivityController<TimeActivity> c;

	TimeActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeActivity.class)
				.putExtra("it.utilitas.tema", 0);
		c = Robolectric.buildActivity(TimeActivity.class, intent).setup();
		return a = c.get();
	}

	@After
	public void stop() {
		// Runs after every test, pass or fail, so no test ends with the activity's thread left to
		// it.
		a.stopThread();
	}

	static String hhmm() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	/** Blanks the time, lets the clock thread run for ms of real time, then delivers its messages. */
	String tick(long ms) throws InterruptedException {
		// Blanking first means any text other than "--" proves a message was posted during the
		// sleep.
		a.buttonTime.setText("--");
		// Real sleep, since the thread runs outside Robolectric's scheduler. The idle afterwards
		// delivers what it posted to the main looper.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
		return a.buttonTime.getText().toString();
	}

	void assertShowsNow(long ms) throws InterruptedException {
		String before = hhmm(), shown = tick(ms);
		// The minute can roll over during the sleep, so the minute read before or after is
		// accepted.
		assertTrue(shown, shown.equals(before) || shown.equals(hhmm()));
	}

	float brightness() {
		return a.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void watchShowsTimeEverySecondTapDimsAndMenuSavesBrightness() throws Exception {
		start();
		assertShowsNow(1100);
		assertShowsNow(1100);

		// Saved before the tap so the test can join the same thread and confirm it ended.
		Thread clock = a.runner;
		a.buttonTime.performClick();
		clock.join(1000);
		assertFalse(clock.isAlive());
		assertEquals(0.01f, brightness(), 0f);
		assertEquals(Color.BLACK, a.buttonTime.getCurrentTextColor());
		// "--" staying after a full second shows no updates arrive while dimmed.
		assertEquals("--", tick(1100));
		a.buttonTime.performClick();
		assertEquals(1f, brightness(), 0f);
		assertShowsNow(300);

		a.onOptionsItemSelected(new RoboMenuItem(R.id.watch));
		assertTrue(a.settingDialog.isShowing());
		// Brightness follows the seek bar at once, 40 → 0.4, before OK is pressed.
		a.sb.setProgress(40);
		assertEquals(0.4f, brightness(), 0f);
		a.settingDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, RuntimeEnvironment.getApplication()
				.getSharedPreferences("uPrefsFile", Context.MODE_PRIVATE).getInt("myBrightness", 0));

		// Back clears runner and finishes. A fresh instance then reads 0.4, so the saved value
		// outlives the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(a.runner);
		assertTrue(a.isFinishing());
		start();
		assertEquals(0.4f, brightness(), 0f);
	}

	@Test
	public void leavingTheWatchAnyWayEndsItsClockThread() throws Exception {
		start();
		Thread clock = a.runner;
		// Leaving through pause, stop and destroy, not only through back, must end the thread.
		c.pause().stop().destroy();
		clock.join(1000);
		assertFalse(clock.isAlive());
	}

	@Test
	public void brightnessKeepsAMinimumAndCancelRestoresTheSavedOne() {
		// commit writes synchronously, so the value is in place before the activity reads it at
		// creation.
		RuntimeEnvironment.getApplication().getSharedPreferences("uPrefsFile", Context.MODE_PRIVATE)
				.edit().putInt("myBrightness", 60).commit();
		start();
		assertEquals(0.6f, brightness(), 0f);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.watch));
		assertEquals(60, a.sb.getProgress());
		a.sb.setProgress(3);
		// A small progress is raised to a floor: 3 gives 0.08, not 0.03.
		assertEquals(0.08f, brightness(), 0f);
		AlertDialog dialog = a.settingDialog;
		// Cancel restores the saved 0.6 and leaves the stored 60 untouched.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.6f, brightness(), 0f);
		assertEquals(60, RuntimeEnvironment.getApplication()
				.getSharedPreferences("uPrefsFile", Context.MODE_PRIVATE).getInt("myBrightness", 0));
	}
}
