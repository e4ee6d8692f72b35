/*
 * Checks the plumb screen end to end. While resumed, the activity registers one accelerometer
 * listener and opens the camera on the CameraPreviewView surface. It feeds sensor samples to the
 * view, which keeps the tilt angles in currentX2 and currentY2 and its mode in view. The menu
 * switches that mode, and pausing and destroying the surface release what was taken, in that
 * order.
 */
package it.utilitas.plumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import it.utilitas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlumbActivityTest {

	@Test
	public void plumbDrawsAccelerometerTiltOverCameraPreview() throws Exception {
		SensorManager sm = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		ShadowSensorManager ssm = shadowOf(sm);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the activity is built so its registration finds an
		// accelerometer.
		ssm.addSensor(acc);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlumbActivity.class)
				.putExtra("it.utilitas.tema", 1);
		ActivityController<PlumbActivity> c = Robolectric.buildActivity(PlumbActivity.class, intent).setup();
		PlumbActivity a = c.get();
		CameraPreviewView v = a.findViewById(R.id.preview);
		assertEquals(1, ssm.getListeners().size());
		// The dial is drawn for a portrait surface held sideways: the screen must not turn with it.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);

		// The camera opens on the view's own surface and previews once the surface has a size.
		SurfaceHolder holder = v.getHolder();
		// Robolectric does not create the surface itself, so the callbacks are called by hand.
		// Preview starts only after surfaceChanged gives a 480×800 size.
		for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(holder);
		shadowOf(v).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 800);
		ShadowCamera camera = shadowOf(a.camera);
		assertSame(holder, camera.getPreviewDisplay());
		assertTrue(camera.isPreviewing());

		// On its side with the top to the right, the needle reads 0; (-sqrt 3, 1, 2) is that pose
		// turned by 30° in the screen plane and 45° out of it.
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
				.setValues(new float[] { -9.8f, 0f, 0f }).build());
		// Gravity entirely on negative x is the reference pose, so the needle angle is 0.
		assertEquals(0f, (Float) ReflectionHelpers.getField(v, "currentY2"), 0.01f);
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
				.setValues(new float[] { (float) -Math.sqrt(3), 1f, 2f }).build());
		// The in-screen part (−√3, 1) has length √(3+1) = 2, equal to z = 2, so the out-of-plane
		// tilt is 45°. Within the screen, 1 against √3 gives 30°.
		assertEquals(45f, (Float) ReflectionHelpers.getField(v, "currentX2"), 0.01f);
		assertEquals(30f, (Float) ReflectionHelpers.getField(v, "currentY2"), 0.01f);
		// Mode 1 is the plumb view. The cvm item selects mode 2 and keeps the last readings.
		assertEquals(1, (int) (Integer) ReflectionHelpers.getField(v, "view"));

		shadowOf(a).clickMenuItem(R.id.cvm);
		assertEquals(2, (int) (Integer) ReflectionHelpers.getField(v, "view"));
		assertEquals(30f, (Float) ReflectionHelpers.getField(v, "currentY2"), 0.01f);
		shadowOf(a).clickMenuItem(R.id.plumb);
		assertEquals(1, (int) (Integer) ReflectionHelpers.getField(v, "view"));

		c.pause();
		// Pause alone unregisters the listener. The camera is released and its field cleared only
		// when the surface is destroyed.
		assertTrue(ssm.getListeners().isEmpty());
		for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceDestroyed(holder);
		assertTrue(camera.isReleased());
		assertNull(a.camera);

		// Back on this screen finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
