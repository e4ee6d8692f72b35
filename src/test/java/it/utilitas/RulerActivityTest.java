/*
 * Covers the ruler. Centimetre marks are measured up from the bottom edge and inch marks down from
 * 20 px below the top, both from the screen's ydpi. A calibration mode turns vertical swipes into
 * a stored "inc" factor that moves the centimetre zero to h / (1 + inc). labels() draws the
 * private "view" field onto a screen-sized canvas and maps each label text to its y. swipe() sends
 * a down and an up event 50 ms apart at x 100. Calibration is switched on and off through the
 * options item.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RulerActivityTest {

	private final DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();

	private RulerActivity start() {
		return Robolectric.buildActivity(RulerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RulerActivity.class).putExtra("it.utilitas.tema", 0))
				.setup().get();
	}

	/** Draws the ruler; returns each label's y. */
	private Map<String, Float> labels(RulerActivity a) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888));
		((View) ReflectionHelpers.getField(a, "view")).draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		Map<String, Float> y = new HashMap<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			y.put(drawn.getDrawnTextEvent(i).text, drawn.getDrawnTextEvent(i).y);
		return y;
	}

	private void swipe(RulerActivity a, float fromY, float toY) {
		View v = (View) ReflectionHelpers.getField(a, "view");
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("uPrefsFile", 0);
	}

	@Test
	public void scalesAndCalibrationSavedAndReadBack() {
		RulerActivity a = start();
		Map<String, Float> y = labels(a);
		float h = dm.heightPixels;
		assertEquals(h, y.get("0 cm"), 0.01f);
		// A centimetre is ydpi / 2.54 pixels, so the 3 cm mark sits three of those above the
		// bottom edge.
		assertEquals(h - 3 * dm.ydpi / 2.54f, y.get("3 cm"), 0.1f);
		assertEquals(20f, y.get("0 in"), 0.01f);
		// Inch labels count down from y 20, one ydpi per inch.
		assertEquals(2 * dm.ydpi + 20, y.get("2 in"), 0.1f);

		RoboMenuItem item = new RoboMenuItem(R.id.calibration);
		assertTrue(a.onOptionsItemSelected(item));
		assertEquals("End calibration", item.getTitle().toString());
		swipe(a, 300, 200);
		// Swiping 100 px up stores 0.1, so each pixel of upward swipe adds 0.001, and "0 cm" moves
		// to h / (1 + 0.1).
		assertEquals(0.1f, prefs().getFloat("inc", 0), 0.0001f);
		assertEquals(h / 1.1f, labels(a).get("0 cm"), 0.01f);
		swipe(a, 200, 250);
		// Swiping 50 px down from there takes 0.05 off the stored 0.1, leaving 0.05.
		assertEquals(0.05f, prefs().getFloat("inc", 0), 0.0001f);

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// The back key finishes the activity and clears the static calibration flag.
		assertFalse(RulerActivity.calibration);
		RulerActivity again = start();
		// A new start reads the saved 0.05: the zero sits at h / 1.05 and the 1 cm mark one ydpi /
		// 2.54 above it.
		assertEquals(h / 1.05f, labels(again).get("0 cm"), 0.01f);
		assertEquals(h / 1.05f - dm.ydpi / 2.54f, labels(again).get("1 cm"), 0.1f);
	}

	@Test
	public void swipesOutsideCalibrationChangeNothing() {
		RulerActivity a = start();
		// Swipes outside calibration, both before it and after it is toggled on and off, must
		// neither write "inc" nor move the zero.
		swipe(a, 300, 200);
		RoboMenuItem item = new RoboMenuItem(R.id.calibration);
		a.onOptionsItemSelected(item);
		a.onOptionsItemSelected(item);
		// Choosing the item twice turns calibration off again and restores its title.
		assertEquals("Calibration", item.getTitle().toString());
		swipe(a, 200, 300);
		assertFalse(prefs().contains("inc"));
		assertEquals(dm.heightPixels, labels(a).get("0 cm"), 0.01f);
	}
}
