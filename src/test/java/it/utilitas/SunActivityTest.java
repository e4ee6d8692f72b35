/*
 * Drives the sun screen under Robolectric and checks the text it shows. Each test sets the default
 * time zone and a last known location on one provider, then starts the activity. It may pick a
 * date through the day dialog, then reads the formatted position, rise, set, day length and
 * twilight ranges. The default zone is process-wide, so it is captured when the test object is
 * built and restored after every test.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class SunActivityTest {

	/**
	 * Captured before start changes the default, so restoreZone can put it back and later tests do
	 * not inherit Rome or Buenos Aires.
	 */
	private final TimeZone saved = TimeZone.getDefault();
	private SunActivity a;

	@After
	public void restoreZone() {
		TimeZone.setDefault(saved);
	}

	/** Starts in the given zone with a last known location on the given provider. */
	private void start(String zone, String provider, boolean enabled, double lat, double lon) {
		// The expected times are local clock times in this zone, so it is set before the activity
		// computes anything.
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		ShadowLocationManager lm = shadowOf(
				(LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// The enabled flag is set apart from the location so a test can leave a stored location on
		// a disabled provider.
		lm.setProviderEnabled(provider, enabled);
		lm.setLastKnownLocation(provider, l);
		a = Robolectric.buildActivity(SunActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SunActivity.class).putExtra("it.utilitas.tema", 0))
				.setup().get();
	}

	private void pick(int year, int month, int day) {
		// Tapping the day text opens a DatePickerDialog. Its month is zero-based, so pick(2012, 5,
		// 21) selects 21 June 2012.
		a.findViewById(R.id.textViewSunDay).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling delivers the work posted by the OK click, so the views hold the new values before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void romeOnTheJuneSolstice() {
		start("Europe/Rome", LocationManager.GPS_PROVIDER, true, 41.9028, 12.4964);
		pick(2012, 5, 21);
		// 41.9028 gives 41°, then 0.9028×60 = 54.168 gives 54', then 0.168×60 ≈ 10''. Likewise
		// 12.4964 gives 12°29'47''.
		assertEquals("41°54'10''N 12°29'47''E", text(R.id.textViewSunPosition));
		assertEquals("05:35", text(R.id.textViewSunRise));
		assertEquals("20:49", text(R.id.textViewSunSet));
		// Day length is set minus rise: 20:49 − 05:35 = 15h 14m.
		assertEquals("15h 14m", text(R.id.textViewSunLength));
		assertEquals(TimeZone.getTimeZone("Europe/Rome").getDisplayName(), text(R.id.textViewSunTimeZone));
		assertEquals("03:23 - 23:01", text(R.id.textViewSunAstronomical));
		assertEquals("04:16 - 22:08", text(R.id.textViewSunNautical));
		assertEquals("05:01 - 21:23", text(R.id.textViewSunCivil));
		assertEquals("05:35 - 20:49", text(R.id.textViewSunOfficial));
	}

	@Test
	public void southAndWestHemispheresAndShortDay() {
		start("America/Argentina/Buenos_Aires", LocationManager.NETWORK_PROVIDER, true, -34.6037, -58.3816);
		pick(2012, 5, 21);
		// Negative coordinates print as magnitudes with S and W, for example 0.6037×60 = 36.222
		// gives 36' and 0.222×60 ≈ 13''.
		assertEquals("34°36'13''S 58°22'53''W", text(R.id.textViewSunPosition));
		assertEquals("08:00", text(R.id.textViewSunRise));
		assertEquals("17:51", text(R.id.textViewSunSet));
		// 17:51 − 08:00 = 9h 51m, with the hours padded to two digits.
		assertEquals("09h 51m", text(R.id.textViewSunLength));
	}

	@Test
	public void locationOfADisabledProviderIsIgnored() {
		start("UTC", LocationManager.NETWORK_PROVIDER, false, -34.6037, -58.3816);
		// With the provider disabled, the stored location is not used and zero coordinates are
		// labelled N and E.
		assertEquals("0°0'0''N 0°0'0''E", text(R.id.textViewSunPosition));
	}
}
