/*
 * Robolectric tests of the compass. start adds a fake orientation sensor to the shadow sensor
 * manager and builds the activity. heading feeds one reading and draws the activity's mView onto a
 * bitmap canvas. The tests then read back the degrees text and the arc that the shadow canvas
 * recorded.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

	ShadowSensorManager ssm;
	Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

	ActivityController<CompassActivity> start() {
		ssm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
		// The sensor is added before the activity is built, so the activity's registration finds
		// it.
		ssm.addSensor(orientation);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompassActivity.class)
				.putExtra("it.utilitas.tema", 0);
		return Robolectric.buildActivity(CompassActivity.class, intent).setup();
	}

	/** Feeds a heading and draws the dial; returns the canvas record. */
	ShadowCanvas heading(CompassActivity a, Float degrees) {
		// A null heading sends nothing, which draws the dial as it stands before any reading.
		if (degrees != null)
			ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
					.setValues(new float[] { degrees, 0f, 0f }).build());
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		((View) ReflectionHelpers.getField(a, "mView")).draw(canvas);
		return shadowOf(canvas);
	}

	@Test
	public void compassDrawsHeadingAsDialAndDegrees() {
		ActivityController<CompassActivity> c = start();
		assertEquals(1, ssm.getListeners().size());

		ShadowCanvas drawn = heading(c.get(), 90f);
		assertEquals("90\u00b0", drawn.getDrawnTextEvent(0).text);
		// Heading 90 draws a wedge starting at 270, the top of the dial in Canvas angles, and
		// sweeping 90 the other way.
		assertEquals(270f, drawn.getDrawnArc(0).startAngle, 0f);
		assertEquals(-90f, drawn.getDrawnArc(0).sweepAngle, 0f);

		// Pausing and stopping the activity unregisters its listener.
		c.pause().stop();
		assertTrue(ssm.getListeners().isEmpty());
	}

	@Test
	public void wedgeSweepsTheShorterWayAndDegreesTruncate() {
		CompassActivity a = start().get();
		ShadowCanvas none = heading(a, null);
		assertEquals("0\u00b0", none.getDrawnTextEvent(0).text);
		assertEquals(0f, none.getDrawnArc(0).sweepAngle, 0f);

		// 300.9 is shown as 300, and the wedge sweeps 59.1 forward instead of 300.9 back.
		ShadowCanvas west = heading(a, 300.9f);
		assertEquals("300\u00b0", west.getDrawnTextEvent(0).text);
		assertEquals(59.1f, west.getDrawnArc(0).sweepAngle, 0.001f);
	}
}
