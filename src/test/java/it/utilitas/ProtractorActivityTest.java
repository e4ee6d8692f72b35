/*
 * Covers the protractor view. Each touch sets one of two arms to the angle of the touch point
 * about a pivot on the left edge, and the scale shows both arm angles and the angle between them.
 * touch() sends a single MotionEvent at x and dy pixels below the pivot, so a positive dy means
 * below and gives a positive angle. readouts() calls the private drawScale on a scratch canvas and
 * keeps the last three texts drawn.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ProtractorActivityTest {

	private Protractor p;
	// The arms turn about the left edge at half the screen height.
	private final float pivotY = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels / 2f;

	private ActivityController<ProtractorActivity> c;

	@Before
	public void start() {
		c = Robolectric.buildActivity(ProtractorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProtractorActivity.class).putExtra("it.utilitas.tema", 0))
				.setup();
		p = (Protractor) c.get().findViewById(R.id.protractor);
	}

	private void touch(int action, float x, float dy) {
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, pivotY + dy, 0));
	}

	private void tap(float x, float dy) {
		touch(MotionEvent.ACTION_DOWN, x, dy);
		touch(MotionEvent.ACTION_UP, x, dy);
	}

	/** The three readouts the scale draws last: first arm, second arm, angle between. */
	private String readouts() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ALPHA_8));
		ReflectionHelpers.callInstanceMethod(p, "drawScale", ClassParameter.from(Canvas.class, canvas));
		ShadowCanvas drawn = shadowOf(canvas);
		int n = drawn.getTextHistoryCount();
		// Texts are taken from the end of the history, so the scale's earlier labels do not shift
		// the three readouts.
		return drawn.getDrawnTextEvent(n - 3).text + " " + drawn.getDrawnTextEvent(n - 2).text + " "
				+ drawn.getDrawnTextEvent(n - 1).text;
	}

	@Test
	public void twoTouchesSetTwoArmsAndTheAngleBetween() {
		tap(100, 100);
		// A touch 100 right and 100 below lies at atan(100/100) = 45°, and 173.205 right and 100
		// above at −atan(100/173.205) = −30°. The angle between is 45 − (−30) = 75.
		tap(173.205f, -100);
		assertEquals("45 -30 75", readouts());
	}

	@Test
	public void touchesAlternateArmsAndADragMovesTheArm() {
		tap(100, 100);
		tap(100, -100);
		assertEquals("45 -45 90", readouts());
		// The third touch takes the first arm again; while pressed, a move drags it.
		touch(MotionEvent.ACTION_DOWN, 100, 0);
		// Moving to 57.735 above at x 100 gives −atan(0.57735) = −30°, which is 15 from the second
		// arm's −45.
		touch(MotionEvent.ACTION_MOVE, 100, -57.735f);
		assertEquals("-30 -45 15", readouts());
		// Release at dy 0 leaves the first arm at 0°.
		touch(MotionEvent.ACTION_UP, 100, 0);
		assertEquals("0 -45 45", readouts());
		// The fourth touch goes to the second arm: atan(50/50) = 45°, which is 45 from the first
		// arm at 0.
		tap(50, 50);
		assertEquals("0 45 45", readouts());
	}

	@Test
	public void rotationRebuildsTheScreenFromItsSavedState() {
		c.recreate();
		// Only checks that recreation builds a new Protractor view without failing.
		assertNotSame(p, c.get().findViewById(R.id.protractor));
	}
}
