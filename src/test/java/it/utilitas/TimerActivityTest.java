/*
 * Exercises the timer screen on Robolectric's paused main looper, where idleFor moves the
 * scheduler clock so countdown ticks fire without real waiting. A duration or clock time is chosen
 * through a TimePickerDialog on the pickTime button. startStop starts the count, resets it and
 * silences the alarm, and titolo toggles between Timer and Countdown modes. The alarm plays the
 * default alarm ringtone and shows a toast, and it vibrates only if the vibrate preference is set.
 * ShadowMediaPlayer needs media info for that ringtone URI, so the info is registered before each
 * activity is built.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Button;

import java.time.Duration;
import java.time.Instant;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Saved because oraLocale replaces the process-wide default zone.
	 */
	private final TimeZone zona = TimeZone.getDefault();
	private TimerActivity a;
	private Button tempo, start, titolo;

	@Before
	public void avvia() {
		// A 1000 ms track with no preparation delay, so the alarm player reaches STARTED
		// immediately.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		a = Robolectric.buildActivity(TimerActivity.class, new Intent(app, TimerActivity.class).putExtra("it.utilitas.tema", 0)).setup().get();
		tempo = a.findViewById(R.id.pickTime);
		start = a.findViewById(R.id.startStop);
		titolo = a.findViewById(R.id.titolo);
	}

	@After
	public void zona() {
		TimeZone.setDefault(zona);
	}

	private void scegli(int ore, int minuti) {
		tempo.performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(ore, minuti);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted click work without moving the clock.
		passa(0);
	}

	private static void passa(long ms) {
		// Advances the looper clock by ms and runs every task due up to that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private boolean flag(int f) {
		return (a.getWindow().getAttributes().flags & f) != 0;
	}

	@Test
	public void timerCountsDownPickedDurationFullscreenTapThenAlarm() {
		scegli(0, 1);
		// In Timer mode the picker's hours and minutes are a duration: 0 h 1 min shows as
		// 00:01:00.
		assertEquals("00:01:00", tempo.getText().toString());
		start.performClick();
		assertEquals("Reset", start.getText().toString());
		passa(30000);
		// 30 s of looper time takes 00:01:00 down to 00:00:30, one second per tick.
		assertEquals("00:00:30", tempo.getText().toString());

		// While running, tapping the time toggles fullscreen and keep-screen-on together, and the
		// count goes on.
		tempo.performClick();
		assertTrue(flag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertTrue(flag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		tempo.performClick();
		assertFalse(flag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertFalse(flag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

		passa(29000);
		assertEquals("00:00:01", tempo.getText().toString());
		// The last second reaching zero raises the alarm. The display returns to the picked
		// duration and the button becomes Stop Alarm.
		passa(1000);
		assertEquals("Alarm", ShadowToast.getTextOfLatestToast());
		assertEquals("Stop Alarm", start.getText().toString());
		assertEquals("00:01:00", tempo.getText().toString());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mediaPlayer).getState());
		// The vibrate preference defaults to off, so the alarm here does not vibrate.
		assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		start.performClick();
		// END is the state after release, so stopping the alarm frees the player rather than only
		// pausing it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mediaPlayer).getState());
		assertEquals("Start", start.getText().toString());
	}

	@Test
	public void settingsOpenPrefsWhoseVibrateCheckboxTheAlarmReads() {
		shadowOf(a).clickMenuItem(R.id.timer_setting);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PrefsActivity.class.getName(), i.getComponent().getClassName());
		PrefsActivity p = Robolectric.buildActivity(PrefsActivity.class, i).setup().get();
		CheckBoxPreference vibra = (CheckBoxPreference) p.findPreference("vibrate");
		assertFalse(vibra.isChecked());
		// The vibrate checkbox is item 0 of the list. One click checks it and stores true under
		// "vibrate" in the default shared preferences.
		shadowOf(p.getListView()).performItemClick(0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("vibrate", false));

		scegli(0, 1);
		start.performClick();
		passa(60000);
		// With the preference on, the alarm vibrates for 4000 ms.
		assertEquals(4000, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void modesByMenuAndTitleLockedWhileRunning() {
		// The initial duration is one hour.
		assertEquals("01:00:00", tempo.getText().toString());
		shadowOf(a).clickMenuItem(R.id.countdown);
		assertEquals("Countdown", titolo.getText().toString());
		// When idle, each tap on the title flips the mode. Two taps return to Countdown, and the
		// timer menu item then selects Timer.
		titolo.performClick();
		assertEquals("Timer", titolo.getText().toString());
		titolo.performClick();
		shadowOf(a).clickMenuItem(R.id.timer);
		assertEquals("Timer", titolo.getText().toString());

		start.performClick();
		passa(0);
		// In Timer mode, starting shows the full duration before any second has passed.
		assertEquals("01:00:00", tempo.getText().toString());
		titolo.performClick();
		assertEquals("Timer", titolo.getText().toString());
		RoboMenu menu = new RoboMenu(a);
		// Calling create and then prepare, as the framework would, lets the item states reflect
		// the running timer. All three items are disabled and the title tap does nothing.
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		for (int k = 0; k < 3; k++)
			assertFalse(menu.getItem(k).isEnabled());
	}

	/** new Date() reads the real clock: a default zone is chosen that makes it hh:mm:00 now. */
	private void oraLocale(int ore, int minuti) {
		// Fixes the default zone so local time is hh:mm:00. The offset is the target time of day
		// minus the current UTC time of day, modulo a day. Adding giorno before % keeps it
		// non-negative, since Java's % keeps the dividend's sign. For a target of 22:30 at 10:00
		// UTC the offset is 12.5 h, which is more than half a day, so −11.5 h is used. This keeps
		// the raw offset within about ±12 h.
		long giorno = 24 * 3600000L;
		long offset = (ore * 3600000L + minuti * 60000L - Instant.now().toEpochMilli() % giorno + giorno) % giorno;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > giorno / 2 ? offset - giorno : offset), "T"));
	}

	@Test
	public void countdownToClockTimeLaterTodayOrPassedGoesToTomorrow() {
		shadowOf(a).clickMenuItem(R.id.countdown);
		// Local time is 22:30. 23:00 is 30 minutes ahead, 07:00 has passed so it is tomorrow at 8
		// h 30 min, and 22:30 itself also counts as passed, giving 24:00:00.
		int[][] casi = { { 23, 0 }, { 7, 0 }, { 22, 30 } };
		String[] attesi = { "00:30:00", "08:30:00", "24:00:00" };
		for (int k = 0; k < casi.length; k++) {
			scegli(casi[k][0], casi[k][1]);
			// Set after picking and just before start, so little real time passes before the
			// activity reads the clock.
			oraLocale(22, 30);
			start.performClick();
			passa(0);
			assertEquals(attesi[k], tempo.getText().toString());
			// The second click resets the timer so the next case starts from idle.
			start.performClick();
		}
	}
}
