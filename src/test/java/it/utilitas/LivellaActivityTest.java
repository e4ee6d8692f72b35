/*
 * Checks the level screen. Accelerometer readings fed through Robolectric's sensor shadow become
 * tilt angles in the x and y readouts and bubble positions around the vial, and calibration saves
 * the raw reading as the new zero. start() registers one accelerometer with the shadow sensor
 * manager and builds the activity, and frames() then alternates readings with redraws of the
 * private "mView" view. The expected angles follow from subtracting the saved calibration from x
 * and y, then taking the arcsine of each against the length of the corrected vector. prefs reads
 * the same "uPrefsFile" store the activity writes its calibration to.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowCanvas.CirclePaintHistoryEvent;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LivellaActivityTest {

	ShadowSensorManager ssm;
	Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("uPrefsFile", Context.MODE_PRIVATE);

	LivellaActivity start() {
		// The sensor is added before the activity is set up, so it exists throughout the
		// activity's setup.
		ssm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
		ssm.addSensor(acc);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivellaActivity.class)
				.putExtra("it.utilitas.tema", 0);
		return Robolectric.buildActivity(LivellaActivity.class, intent).setup().get();
	}

	/** A reading before each frame, as the sensor drives the redraws; the readout refreshes every sixth frame. */
	ShadowCanvas frames(LivellaActivity a, float x, float y, float z) {
		Canvas canvas = null;
		for (int i = 0; i < 6; i++) {
			ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
					.setValues(new float[] { x, y, z }).build());
			// Each frame gets a fresh canvas, so the returned shadow records only the last frame's
			// drawing.
			canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			((View) ReflectionHelpers.getField(a, "mView")).draw(canvas);
		}
		return shadowOf(canvas);
	}

	static void assertShows(ShadowCanvas drawn, String x, String y) {
		// Text event 0 is the x readout and event 1 the y readout, each an angle followed by a
		// degree sign.
		assertEquals("x: " + x + "\u00b0", drawn.getDrawnTextEvent(0).text);
		assertEquals("y: " + y + "\u00b0", drawn.getDrawnTextEvent(1).text);
	}

	/** Calibrating only re-zeroes the level: no lifecycle callback of the activity runs. */
	static void calibrate(LivellaActivity a) throws InterruptedException {
		List<String> callbacks = new ArrayList<>();
		// A dynamic proxy implements every lifecycle callback by recording the method's name, so
		// any pause, stop or other callback during calibration lands in the list.
		a.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				Application.class.getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class },
				(proxy, method, args) -> callbacks.add(method.getName())));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.calibration));
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Polls for up to 60 rounds of 100 ms, about six seconds. The main looper idles each round
		// so that work posted by the calibration, including dismissal of the wait dialog, can run.
		for (int i = 0; i < 60 && wait.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(wait.isShowing());
		assertEquals("[]", callbacks.toString());
	}

	@Test
	public void levelShowsTiltAndBubblesAndCalibrationMakesItZero() throws Exception {
		LivellaActivity a = start();
		// A pull of 10 tilted 30 degrees about each axis: 10 sin 30 on x and on y.
		ShadowCanvas drawn = frames(a, 5f, -5f, 7.0710678f);
		// x = 5 against a length of √(25 + 25 + 50) = 10 gives arcsin 0.5 = 30°, and y = −5 gives
		// −30°.
		assertShows(drawn, "30", "-30");
		CirclePaintHistoryEvent vial = drawn.getDrawnCircle(0);
		// Circle 0 is the vial. Circles 3, 4 and 5 each sit 30 px off its centre: 3 along y, 4
		// along x and 5 along both.
		assertEquals(vial.centerY + 30f, drawn.getDrawnCircle(3).centerY, 0.01f);
		assertEquals(vial.centerX + 30f, drawn.getDrawnCircle(4).centerX, 0.01f);
		assertEquals(vial.centerX + 30f, drawn.getDrawnCircle(5).centerX, 0.01f);
		assertEquals(vial.centerY + 30f, drawn.getDrawnCircle(5).centerY, 0.01f);

		calibrate(a);
		// The saved calibration is the raw reading 5 and −5, and the same reading afterwards shows
		// 0 on both axes.
		assertEquals(5f, prefs.getFloat("myCalibrationX", 0), 0f);
		assertEquals(-5f, prefs.getFloat("myCalibrationY", 0), 0f);
		assertShows(frames(a, 5f, -5f, 7.0710678f), "0", "0");
	}

	@Test
	public void savedCalibrationIsTheRawReadingAndTheNextStartUsesIt() throws Exception {
		prefs.edit().putFloat("myCalibrationX", 1f).putFloat("myCalibrationY", 2f).commit();
		LivellaActivity a = start();
		// With calibration 1 and 2, the reading 6, 2, 5 becomes 5, 0, 5, giving arcsin(5/√50) =
		// 45° on x and 0 on y.
		assertShows(frames(a, 6f, 2f, 5f), "45", "0");

		calibrate(a);
		// Calibrating stores the raw 6 and 2, not the corrected 5 and 0.
		assertEquals(6f, prefs.getFloat("myCalibrationX", 0), 0f);
		assertEquals(2f, prefs.getFloat("myCalibrationY", 0), 0f);
		// A fresh start loads 6 and 2, so 7, 1, 1.414 becomes 1, −1, 1.414, of length 2, giving
		// 30° and −30°.
		assertShows(frames(start(), 7f, 1f, 1.4142136f), "30", "-30");
	}
}
