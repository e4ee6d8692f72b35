/*
 * Covers the launcher grid: its sixteen tool cells, the licence dialog that guards first use, the
 * settings item that switches between two looks, and the about and exit menu items. start() builds
 * GridViewActivity and idles the main looper so that dialogs and other posted work appear before
 * any assertion. startAccepted() then presses the positive button of the newest alert dialog,
 * which is the licence. tap() clicks a grid cell and returns the intent the activity launched, and
 * icon() reports which drawable resource a cell's image was loaded from. Saved choices carry over
 * from one start() to the next within a test.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import it.utilitas.plumb.PlumbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class GridViewActivityTest {

	private static GridViewActivity start() {
		GridViewActivity a = Robolectric.buildActivity(GridViewActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static GridViewActivity startAccepted() {
		GridViewActivity a = start();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		return a;
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent tap(GridViewActivity a, int position) {
		GridView g = a.findViewById(R.id.gridView1);
		// Goes through the grid's item-click listener as a real tap would. getNextStartedActivity
		// then pops the intent that listener started, or gives null if none was started.
		g.performItemClick(g.getChildAt(position), position, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static int icon(GridViewActivity a, int position) {
		View cell = ((GridView) a.findViewById(R.id.gridView1)).getChildAt(position);
		return shadowOf(((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void gridShowsSixteenToolsAndTapOpensToolWithTheme() {
		GridViewActivity a = startAccepted();
		GridView g = a.findViewById(R.id.gridView1);
		// names and icons list the expected tools by position, so index i of each describes cell
		// i.
		int[] names = { R.string.numbers, R.string.datecalc, R.string.stopwatch, R.string.timer, R.string.compass,
				R.string.torch, R.string.watch, R.string.spiritlevel, R.string.random, R.string.lens,
				R.string.converter, R.string.sun, R.string.ruler, R.string.discount, R.string.protractor, R.string.plumb };
		int[] icons = { R.drawable.number, R.drawable.datediff, R.drawable.crono, R.drawable.timer, R.drawable.compass,
				R.drawable.flash, R.drawable.time, R.drawable.spirit, R.drawable.asterix, R.drawable.lente,
				R.drawable.convert, R.drawable.sun, R.drawable.ruler, R.drawable.discount, R.drawable.protractor,
				R.drawable.plumb };
		assertEquals(16, g.getChildCount());
		for (int i = 0; i < 16; i++) {
			TextView label = g.getChildAt(i).findViewById(R.id.grid_item_label);
			assertEquals(a.getString(names[i]), label.getText().toString());
			assertEquals(icons[i], icon(a, i));
		}

		Intent numeri = tap(a, 0);
		assertEquals(NumeriActivity.class.getName(), numeri.getComponent().getClassName());
		// The default look is 0, and the grid hands it on to the tool it starts through the
		// "it.utilitas.tema" extra.
		assertEquals(0, numeri.getIntExtra("it.utilitas.tema", -1));
		Intent plumb = tap(a, 15);
		assertEquals(PlumbActivity.class.getName(), plumb.getComponent().getClassName());
		assertEquals(0, plumb.getIntExtra("it.utilitas.tema", -1));
		Intent lens = tap(a, 9);
		assertEquals(CameraActivity.class.getName(), lens.getComponent().getClassName());
		// The lens cell opens CameraActivity without that extra.
		assertFalse(lens.hasExtra("it.utilitas.tema"));
	}

	@Test
	public void licenceShowsEulaAndAcceptIsRemembered() throws Exception {
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The dialog text must match the whole English EULA asset, decoded with the platform
		// charset.
		String eula = new String(RuntimeEnvironment.getApplication().getAssets().open("en/EULA").readAllBytes());
		assertEquals(eula, shadowOf(d).getMessage().toString());
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertFalse(d.isShowing());

		GridViewActivity again = start();
		// Only the first start's dialog was ever shown: after acceptance the second start neither
		// asks again nor finishes.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(again.isFinishing());
	}

	@Test
	public void licenceRefusedOrCancelledClosesAndAsksAgain() {
		GridViewActivity a = start();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());

		GridViewActivity b = start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// Back cancels the dialog instead of pressing a button, and it closes the activity just as
		// refusing does.
		d.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(b.isFinishing());

		start();
		// Three dialogs across three starts show that neither refusal nor cancellation is
		// remembered.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void settingsSwitchesThemeSavesItAndHandsItOn() {
		GridViewActivity a = startAccepted();
		GridView g = a.findViewById(R.id.gridView1);
		assertNotNull(a.findViewById(R.id.TextView01));
		// Look 0 shows the TextView01 layout on a #161616 background. The settings item swaps in
		// the TextView02 layout, a #F8F8FF background and the "_b" icons.
		assertEquals(Color.parseColor("#161616"), ((ColorDrawable) g.getBackground()).getColor());

		shadowOf(a).clickMenuItem(R.id.settings);
		shadowOf(Looper.getMainLooper()).idle();
		// The default of 0 in getInt makes this fail unless 1 was actually written under "tema".
		assertEquals(1, a.getSharedPreferences("uPrefsFile", 0).getInt("tema", 0));
		assertNotNull(a.findViewById(R.id.TextView02));
		assertEquals(Color.parseColor("#F8F8FF"), ((ColorDrawable) g.getBackground()).getColor());
		assertEquals(R.drawable.number_b, icon(a, 0));
		assertEquals(1, tap(a, 1).getIntExtra("it.utilitas.tema", -1));

		// remembered: the next start is light and hands on the light theme
		GridViewActivity b = start();
		// No licence dialog blocks b, because the licence was accepted in this test's first start.
		assertNotNull(b.findViewById(R.id.TextView02));
		assertEquals(1, tap(b, 0).getIntExtra("it.utilitas.tema", -1));

		shadowOf(b).clickMenuItem(R.id.settings);
		// Selecting settings again flips the value back to 0; the default of 1 keeps a missing key
		// from passing.
		assertEquals(0, b.getSharedPreferences("uPrefsFile", 0).getInt("tema", 1));
	}

	@Test
	public void aboutShowsVersionAndEmailsThroughChooserAndExitCloses() {
		GridViewActivity a = startAccepted();
		shadowOf(a).clickMenuItem(R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		// The about message begins with the version line, and its positive button is labelled
		// Email.
		assertTrue(shadowOf(about).getMessage().toString().startsWith("Version 1.0 for android"));
		assertEquals("Email", about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(about, AlertDialog.BUTTON_POSITIVE);
		// Email opens a chooser that wraps an ACTION_SEND intent whose subject is "utilitas 1.0".
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("utilitas 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		assertFalse(a.isFinishing());
		// The exit menu item finishes the activity.
		shadowOf(a).clickMenuItem(R.id.exit);
		assertTrue(a.isFinishing());
	}
}
