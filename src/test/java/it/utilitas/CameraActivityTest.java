/*
 * Robolectric tests of the magnifier. Each test starts CameraActivity and fires the preview
 * surface callbacks by hand so the camera opens and previews. It then clicks buttons and swipes
 * across the layout, and reads the zoom, flash mode, focus request, preview state and pause icon
 * from the shadow camera. The ZoomCamera shadow gives the camera a zoom range to work in and a
 * switch that makes autofocus throw.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.ZoomCamera.class)
public class CameraActivityTest {

	/** Robolectric's camera parameters have no max-zoom; this camera's is 30. Its autofocus can be made to fail. */
	@Implements(Camera.class)
	public static class ZoomCamera extends ShadowCamera {
		/**
		 * Static because Robolectric creates the shadow, not the test. start clears it so that one
		 * test's failing focus does not carry into the next.
		 */
		static boolean focusFails;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			if (focusFails)
				throw new RuntimeException("autoFocus failed");
			super.autoFocus(callback);
		}

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters p = super.getParameters();
			// Only a camera that reports no max-zoom gets 30, so a range set elsewhere is kept.
			if (p.getMaxZoom() == 0)
				p.set("max-zoom", 30);
			return p;
		}
	}

	private CameraActivity a;
	private SurfaceHolder holder;

	@Before
	public void start() {
		ZoomCamera.focusFails = false;
		// The grid starts the magnifier without the theme extra.
		a = Robolectric.buildActivity(CameraActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup().get();
		holder = a.preview.getHolder();
		// Calling every registered callback stands in for a real surface appearing at 640 by 480,
		// which opens the camera and starts the preview.
		for (SurfaceHolder.Callback cb : shadowOf(a.preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, PixelFormat.RGB_565, 640, 480);
		}
	}

	private ShadowCamera camera() {
		return shadowOf(a.preview.camera);
	}

	private Camera.Parameters params() {
		return a.preview.camera.getParameters();
	}

	private int zoom() {
		return params().getZoom();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * A swipe is a down and an up 50 ms apart at the same height, so only the horizontal distance
	 * between them counts.
	 */
	private void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		View layout = a.findViewById(R.id.layout);
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void magnifierPreviewsZoomsFlashesFocusesAndPauses() {
		assertTrue(camera().isPreviewing());
		assertEquals(holder, camera().getPreviewDisplay());
		// The magnifier opens at the maximum zoom of 30.
		assertEquals(30, zoom());
		click(R.id.imageButtonZoomOut);
		assertEquals(29, zoom());
		click(R.id.imageButtonZoomIn);
		assertEquals(30, zoom());
		swipe(10, 50);
		// A swipe to the right lowers the zoom by 4, from 30 to 26, and a swipe to the left raises
		// it back.
		assertEquals(26, zoom());
		swipe(50, 10);
		assertEquals(30, zoom());

		click(R.id.imageButtonZoomFlash);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params().getFlashMode());
		click(R.id.imageButtonZoomFlash);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, params().getFlashMode());

		click(R.id.imageButtonZoomFocus);
		assertTrue(camera().hasRequestedAutoFocus());

		ImageButton pause = (ImageButton) a.findViewById(R.id.imageButtonZoomPause);
		pause.performClick();
		assertFalse(camera().isPreviewing());
		assertEquals(R.drawable.zoom_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
		pause.performClick();
		assertTrue(camera().isPreviewing());
		assertEquals(R.drawable.zoom_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void zoomClampsAndWaitsForFocus() {
		// At the maximum a left swipe leaves the zoom at 30, and six right swipes bring it down to
		// 6.
		swipe(50, 10);
		assertEquals(30, zoom());
		for (int i = 0; i < 6; i++)
			swipe(10, 50);
		assertEquals(6, zoom());
		// 6 - 4 is not above 5, so the zoom drops to 1, and never below it.
		swipe(10, 50);
		assertEquals(1, zoom());
		click(R.id.imageButtonZoomOut);
		assertEquals(1, zoom());

		// While a focus is pending, the zoom and flash buttons are ignored. The zoom stays 1 and
		// the flash keeps its starting AUTO mode until the focus callback arrives.
		click(R.id.imageButtonZoomFocus);
		click(R.id.imageButtonZoomIn);
		click(R.id.imageButtonZoomFlash);
		assertEquals(1, zoom());
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, params().getFlashMode());
		camera().invokeAutoFocusCallback(true, a.preview.camera);
		click(R.id.imageButtonZoomIn);
		assertEquals(2, zoom());

		// A focus that fails to start never calls back, so it must not hold the zoom.
		ZoomCamera.focusFails = true;
		click(R.id.imageButtonZoomFocus);
		click(R.id.imageButtonZoomIn);
		assertEquals(3, zoom());
	}

	@Test
	public void pausedPreviewStaysStoppedOnSurfaceChangeAndIsReleasedOnDestroy() {
		// Pausing first shows that a later surfaceChanged leaves the preview stopped;
		// surfaceDestroyed then releases the camera.
		click(R.id.imageButtonZoomPause);
		ShadowCamera camera = camera();
		for (SurfaceHolder.Callback cb : shadowOf(a.preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceChanged(holder, PixelFormat.RGB_565, 480, 320);
			assertFalse(camera.isPreviewing());
			cb.surfaceDestroyed(holder);
		}
		assertTrue(camera.isReleased());
	}
}
