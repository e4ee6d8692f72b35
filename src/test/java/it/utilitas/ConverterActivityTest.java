/*
 * Robolectric tests of the unit converter. pick opens a category or unit menu and clicks an item
 * by its title, and type writes a value into the field. row reads the result table, which has one
 * row per unit of the category, with the unit in the first cell and the number in the second.
 * Results are checked as soon as a value is typed, with no button pressed.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConverterActivityTest {

	private ConverterActivity a;

	@Before
	public void start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ConverterActivity.class)
				.putExtra("it.utilitas.tema", 0);
		a = Robolectric.buildActivity(ConverterActivity.class, i).setup().get();
	}

	// Taps the button and picks the item with that title from the context menu it opens.
	private void pick(int button, String title) {
		((Button) a.findViewById(button)).performClick();
		// Idling the main looper lets the menu dialog show before it is read; idling again after
		// the click lets the choice take effect.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Adapter items = shadowOf(d).getAdapter();
		for (int k = 0; k < items.getCount(); k++)
			if (items.getItem(k).toString().equals(title)) {
				shadowOf(d).clickOnItem(k);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no menu item " + title);
	}

	private void type(String value) {
		((EditText) a.findViewById(R.id.EditTextConvertValore)).setText(value);
	}

	private TableLayout table() {
		return (TableLayout) a.findViewById(R.id.tableLayoutConvertRisultati);
	}

	private double row(String unit) {
		TableLayout t = table();
		for (int k = 0; k < t.getChildCount(); k++) {
			TableRow r = (TableRow) t.getChildAt(k);
			if (((TextView) r.getChildAt(0)).getText().toString().equals(unit))
				return Double.parseDouble(((TextView) r.getChildAt(1)).getText().toString());
		}
		throw new AssertionError("no row " + unit);
	}

	@Test
	public void convertsTypedValueIntoEveryUnitOfPickedCategory() {
		pick(R.id.buttonConvertTipo, "Weight");
		// Picking a category resets the unit to that category's first one, kg for Weight.
		assertEquals("kg", ((Button) a.findViewById(R.id.ButtonConvertMisura)).getText().toString());
		pick(R.id.ButtonConvertMisura, "Pounds");
		type("2");
		// There are six rows, one per weight unit. 16 ounces and 7000 grains make a pound, so 2
		// pounds give 32 ounces and 14000 grains.
		assertEquals(6, table().getChildCount());
		assertEquals(2, row("Pounds"), 1e-9);
		assertEquals(0.90718474, row("kg"), 1e-6);
		assertEquals(32, row("Ounces"), 1e-9);
		assertEquals(14000, row("Grains"), 1e-9);
	}

	@Test
	public void mendedFactorsGiveTrueValues() {
		// Each case types an amount of the first unit and checks the second unit within a relative
		// 1e-5. For example, 100000 cm is 1 km, 63360 in is 1 mi and 1000000 mm is 0.621371 mi.
		Object[][] cases = {
			{ "Length", "mm", "1000000", "mi", 0.621371 },
			{ "Length", "cm", "100000", "km", 1.0 },
			{ "Length", "cm", "100000", "mi", 0.621371 },
			{ "Length", "in", "63360", "mi", 1.0 },
			{ "Length", "yd", "1000", "km", 0.9144 },
			{ "Volume", "mm³", "1000000000", "yd³", 1.30795 },
			{ "Weight", "mg", "1000000", "Pounds", 2.20462 } };
		for (Object[] c : cases) {
			pick(R.id.buttonConvertTipo, (String) c[0]);
			pick(R.id.ButtonConvertMisura, (String) c[1]);
			type((String) c[2]);
			double want = (Double) c[4];
			assertEquals(c[1] + " to " + c[3], want, row((String) c[3]), want * 1e-5);
		}
	}

	@Test
	public void unparseableInputEmptiesTable() {
		// The default category, with no pick, lists 8 units. A comma decimal does not parse and,
		// like an empty field, leaves the table empty.
		type("12");
		assertEquals(8, table().getChildCount());
		type("1,5");
		assertEquals(0, table().getChildCount());
		type("");
		assertEquals(0, table().getChildCount());
	}
}
