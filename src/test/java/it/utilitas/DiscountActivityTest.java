/*
 * Drives DiscountActivity's four linked fields (original price, rate, saving, final price). Two
 * fields are filled, the calculate button derives the other two, and reset empties and unlocks all
 * four. Each test gets a fresh activity from the @Before method, started with the
 * "it.utilitas.tema" extra set to 0. Results are read through texts(), which joins the four field
 * contents in FIELDS order. The tests also pin the lock rules: once two fields hold values the
 * others are disabled, and a calculation with one or three values changes nothing.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest {

	/**
	 * Index k of FIELDS and VALUES names the same field, so VALUES[k] is the text field(k) must
	 * hold after any successful calculation.
	 */
	private static final int[] FIELDS = { R.id.EditTextDiscountOriginalPrice, R.id.EditTextDiscountRate,
			R.id.EditTextDiscountSave, R.id.EditTextDiscountFinalPrice };
	// price 80 at rate 25 saves 20 and costs 60
	private static final String[] VALUES = { "80", "25", "20", "60" };

	private DiscountActivity a;

	@Before
	public void start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DiscountActivity.class)
				.putExtra("it.utilitas.tema", 0);
		a = Robolectric.buildActivity(DiscountActivity.class, i).setup().get();
	}

	private EditText field(int k) {
		return (EditText) a.findViewById(FIELDS[k]);
	}

	/**
	 * Puts a slash between each pair of fields but none after the last, so four empty fields give
	 * "///" and one filled field gives "80///".
	 */
	private String texts() {
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < 4; k++)
			s.append(field(k).getText()).append(k < 3 ? "/" : "");
		return s.toString();
	}

	@Test
	public void twoValuesGiveTheOtherTwoAndResetClears() {
		field(0).setText("80");
		field(1).setText("25");
		// Filling two fields already disables the others, before any button is pressed.
		assertFalse(field(2).isEnabled());
		a.findViewById(R.id.ButtonDiscountCalc).performClick();
		assertEquals("80/25/20/60", texts());
		for (int k = 0; k < 4; k++)
			assertFalse(field(k).isEnabled());
		a.findViewById(R.id.ButtonDiscountReset).performClick();
		assertEquals("///", texts());
		for (int k = 0; k < 4; k++)
			assertTrue(field(k).isEnabled());
	}

	@Test
	public void everyPairInEitherOrderIsSolved() {
		// Covers all twelve ordered pairs of distinct fields. The reset before each pair clears
		// the previous result, and the assertion message names the pair that failed.
		for (int first = 0; first < 4; first++)
			for (int second = 0; second < 4; second++) {
				if (first == second)
					continue;
				a.findViewById(R.id.ButtonDiscountReset).performClick();
				field(first).setText(VALUES[first]);
				field(second).setText(VALUES[second]);
				a.findViewById(R.id.ButtonDiscountCalc).performClick();
				assertEquals(first + " then " + second, "80/25/20/60", texts());
			}
	}

	@Test
	public void fractionalResultsKeepTheirPointInACommaLocaleAndSurviveASecondCalculation() {
		Locale before = Locale.getDefault();
		// The Italian locale writes decimals with a comma, yet the results must still read 9.9 and
		// 20.1, that is 30 × 33 / 100 and 30 − 9.9.
		Locale.setDefault(Locale.ITALY);
		try {
			field(0).setText("30");
			field(1).setText("33");
			a.findViewById(R.id.ButtonDiscountCalc).performClick();
			assertEquals("30/33/9.9/20.1", texts());
			// Pressing calculate again with all four fields filled must leave every text
			// unchanged.
			a.findViewById(R.id.ButtonDiscountCalc).performClick();
			assertEquals("30/33/9.9/20.1", texts());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void fewerOrMoreThanTwoValuesAreRefused() {
		field(0).setText("80");
		a.findViewById(R.id.ButtonDiscountCalc).performClick();
		assertEquals("80///", texts());
		// With only one value the lock has not engaged, so the final-price field is still
		// editable.
		assertTrue(field(3).isEnabled());

		// A third value, typed past the lock, is refused too.
		field(1).setText("25");
		field(2).setText("30");
		// With three values present nothing is derived, and the typed texts stay as they are.
		a.findViewById(R.id.ButtonDiscountCalc).performClick();
		assertEquals("80/25/30/", texts());
	}
}
