/*
 * Drives the flashlight activity with raw key events and checks the camera flash mode and
 * torciaView state. Volume up switches the torch on. Volume down inverts the light only while
 * held, so a release restores the state. Menu and camera switch a white full-brightness screen and
 * a black default-brightness one. Back asks for confirmation: yes turns the flash off and
 * finishes, no leaves everything as it was.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TorciaActivityTest {

	TorciaActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TorciaActivity.class)
				.putExtra("it.utilitas.tema", 0);
		return Robolectric.buildActivity(TorciaActivity.class, intent).setup().get();
	}

	/**
	 * Down and up are separate so a key can be left held and released later.
	 */
	static void press(TorciaActivity a, int key, boolean down, boolean up) {
		if (down)
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		if (up)
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	static String flash(TorciaActivity a) {
		// Read from the camera parameters, so the assertions check what the camera was told, not
		// only the view's idea of it.
		return a.torciaPreview.camera.getParameters().getFlashMode();
	}

	@Test
	public void torchKeysDriveFlashAndWhiteScreenAndBackTurnsItOff() {
		TorciaActivity a = start();
		press(a, KeyEvent.KEYCODE_VOLUME_UP, true, true);
		assertEquals("torch", flash(a));
		// The view's info text marks the on state.
		assertEquals("> on ", a.torciaView.getInfo());

		press(a, KeyEvent.KEYCODE_VOLUME_DOWN, true, false);
		assertEquals("off", flash(a));
		// Releasing volume down puts back the state from before the press.
		press(a, KeyEvent.KEYCODE_VOLUME_DOWN, false, true);
		assertEquals("torch", flash(a));

		press(a, KeyEvent.KEYCODE_MENU, true, true);
		assertEquals("WHITE", a.torciaView.getSchermo());
		assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0f);
		press(a, KeyEvent.KEYCODE_CAMERA, true, true);
		assertEquals("BLACK", a.torciaView.getSchermo());
		// A negative screenBrightness means no override, so the window falls back to the system
		// brightness.
		assertTrue(a.getWindow().getAttributes().screenBrightness < 0);

		press(a, KeyEvent.KEYCODE_BACK, true, false);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Showing the question alone does not switch the flash off.
		assertEquals("torch", flash(a));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("off", flash(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void volumeDownLightsWhileHeldAndBackCanBeRefused() {
		TorciaActivity a = start();
		press(a, KeyEvent.KEYCODE_VOLUME_DOWN, true, false);
		assertEquals("torch", flash(a));
		// A repeat event, count 1, must not toggle again while the key stays down.
		a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 1));
		assertEquals("torch", flash(a));
		press(a, KeyEvent.KEYCODE_VOLUME_DOWN, false, true);
		assertEquals("off", flash(a));
		// The view's flash state follows the camera back to off.
		assertFalse(a.torciaView.isFlash());

		press(a, KeyEvent.KEYCODE_VOLUME_UP, true, true);
		press(a, KeyEvent.KEYCODE_BACK, true, false);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Refusing keeps the torch lit and the activity alive.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("torch", flash(a));
		assertFalse(a.isFinishing());
	}
}
