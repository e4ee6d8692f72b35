/*
 * Robolectric tests of the stopwatch. avvia starts CronoActivity and finds the time display and
 * the start button. passa moves the main looper's clock forward and runs whatever falls due. The
 * tests compare the display text, the lap list and the notifications against the time that has
 * passed.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// Instrumented, the app's System.currentTimeMillis follows the looper's clock.
@Config(instrumentedPackages = "it.utilitas")
public class CronoActivityTest {

	private ActivityController<CronoActivity> c;
	private Button tempo, start;

	private void avvia() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CronoActivity.class).putExtra("it.utilitas.tema", 0);
		c = Robolectric.buildActivity(CronoActivity.class, i).setup();
		tempo = c.get().findViewById(R.id.buttonCronoTempo);
		start = c.get().findViewById(R.id.buttonCronoStart);
	}

	private static void passa(long ms) {
		// idleFor advances the clock in steps, running each scheduled display update on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void stopwatchStartStopResumeLapResetAndNotification() {
		avvia();
		LinearLayout giri = c.get().findViewById(R.id.linearLayoutCronoGiri);
		// Start turns the button to Stop. After 2.5 s the display shows hours, minutes, seconds
		// and tenths.
		start.performClick();
		assertEquals("Stop", start.getText().toString());
		passa(2500);
		assertEquals("0:00:02.5", tempo.getText().toString());
		// Tapping the time while the stopwatch runs adds a lap row.
		tempo.performClick();
		passa(100);
		assertEquals(1, giri.getChildCount());
		assertEquals("0:00:02.6", ((TextView) giri.getChildAt(0)).getText().toString());

		ShadowNotificationManager nm = shadowOf(c.get().getSystemService(NotificationManager.class));
		// Pausing while running posts notification 2, and resuming cancels it. Back while running
		// leaves the activity open.
		c.pause();
		assertEquals("Crono On", nm.getNotification(2).tickerText.toString());
		c.resume();
		assertNull(nm.getNotification(2));
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(c.get().isFinishing());

		// While stopped, the display holds for 5 s and pausing posts nothing. A restart carries on
		// from 2.6 and reaches 3.6 one second later.
		start.performClick();
		assertEquals("Start", start.getText().toString());
		passa(5000);
		assertEquals("0:00:02.6", tempo.getText().toString());
		c.pause();
		assertEquals(0, nm.size());
		c.resume();
		start.performClick();
		passa(1000);
		assertEquals("0:00:03.6", tempo.getText().toString());

		// Tapping the time while stopped resets it to zero and clears the laps, and back while
		// stopped finishes the activity.
		start.performClick();
		tempo.performClick();
		assertEquals("0:00:00.0", tempo.getText().toString());
		assertEquals(0, giri.getChildCount());
		start.performClick();
		passa(300);
		assertEquals("0:00:00.3", tempo.getText().toString());
		start.performClick();
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void aRunningStopwatchStopsTickingOnceDestroyed() {
		avvia();
		start.performClick();
		passa(1000);
		// Another second passes after destroy with the text frozen at 1.0, so the updates stop
		// with the activity.
		c.pause().stop().destroy();
		passa(1000);
		assertEquals("0:00:01.0", tempo.getText().toString());
	}

	@Test
	public void displayPadsMinutesAndSecondsShowsTenthsAndUnpaddedHours() {
		avvia();
		start.performClick();
		long fatto = 0;
		String[][] casi = { { "5000", "0:00:05.0" }, { "42000", "0:00:42.0" }, { "725300", "0:12:05.3" },
				{ "754500", "0:12:34.5" }, { "3723400", "1:02:03.4" }, { "36000000", "10:00:00.0" } };
		for (String[] caso : casi) {
			long ms = Long.parseLong(caso[0]);
			// advanceBy jumps the clock by the gap to the next case, and idle then runs the update
			// once, so fatto keeps the total time already passed. Hours stay unpadded, as in
			// 10:00:00.0, while minutes and seconds keep two digits.
			ShadowSystemClock.advanceBy(Duration.ofMillis(ms - fatto));
			shadowOf(Looper.getMainLooper()).idle();
			fatto = ms;
			assertEquals(caso[1], tempo.getText().toString());
		}
	}
}
