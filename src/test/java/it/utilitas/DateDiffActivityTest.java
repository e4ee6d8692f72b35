/*
 * Robolectric tests of the date calculator. scegli taps a date button, sets its DatePickerDialog
 * and confirms it, and testo reads a view's text. The tests follow the day count and the date
 * arithmetic view as dates, the day field, the sign and the menu change. The last test calls
 * DateDiffActivity.getDaysBetween directly on calendars built by giorno.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateDiffActivityTest {

	private DateDiffActivity a;

	private void avvia() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DateDiffActivity.class).putExtra("it.utilitas.tema", 1);
		a = Robolectric.buildActivity(DateDiffActivity.class, i).setup().get();
	}

	private void scegli(int bottone, int anno, int mese, int giorno) {
		a.findViewById(bottone).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are the zero-based Calendar constants, which is what updateDate expects.
		d.updateDate(anno, mese, giorno);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String testo(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void daysBetweenPickedDates() {
		avvia();
		// Before any pick the count reads 0, and it uses the plural.
		assertEquals("0 days", testo(R.id.textViewDateDiff));
		scegli(R.id.pickDate, 2023, Calendar.DECEMBER, 31);
		scegli(R.id.pickDate2, 2024, Calendar.JANUARY, 1);
		assertEquals("Sunday, December 31, 2023", testo(R.id.pickDate));
		assertEquals("Monday, January 1, 2024", testo(R.id.pickDate2));
		assertEquals("1 day", testo(R.id.textViewDateDiff));
		scegli(R.id.pickDate2, 2023, Calendar.DECEMBER, 29);
		// A second date before the first gives a negative count.
		assertEquals("-2 days", testo(R.id.textViewDateDiff));
	}

	@Test
	public void datePlusMinusDaysByTapAndMenuThenBack() {
		avvia();
		scegli(R.id.pickDate, 2024, Calendar.FEBRUARY, 20);
		// 2024 is a leap year, so 20 February to 1 March is 10 days.
		scegli(R.id.pickDate2, 2024, Calendar.MARCH, 1);
		// Tapping the count opens the arithmetic view with the two dates, a plus sign and the
		// count.
		a.findViewById(R.id.textViewDateDiff).performClick();
		assertEquals("+", testo(R.id.buttonDateCalcSegno));
		assertEquals("10", testo(R.id.editTextDateCqlc2));
		assertEquals("Tuesday, February 20, 2024", testo(R.id.pickDate3));
		assertEquals("Friday, March 1, 2024", testo(R.id.pickDate4));
		((EditText) a.findViewById(R.id.editTextDateCqlc2)).setText("40");
		// Editing the days updates the result at once: 20 February plus 40 is 31 March. The sign
		// button turns this into minus, giving 11 January. A new start of 1 January then gives 22
		// November 2023.
		assertEquals("Sunday, March 31, 2024", testo(R.id.pickDate4));
		a.findViewById(R.id.buttonDateCalcSegno).performClick();
		assertEquals("Thursday, January 11, 2024", testo(R.id.pickDate4));
		scegli(R.id.pickDate3, 2024, Calendar.JANUARY, 1);
		assertEquals("Wednesday, November 22, 2023", testo(R.id.pickDate4));

		// Tapping the result returns to the count view, with the start and the result as its two
		// dates.
		a.findViewById(R.id.pickDate4).performClick();
		assertEquals("Monday, January 1, 2024", testo(R.id.pickDate));
		assertEquals("Wednesday, November 22, 2023", testo(R.id.pickDate2));
		assertEquals("-40 days", testo(R.id.textViewDateDiff));

		// The menu switches between the views, and each view keeps its last values.
		shadowOf(a).clickMenuItem(R.id.datecalc);
		assertEquals("-", testo(R.id.buttonDateCalcSegno));
		assertEquals("40", testo(R.id.editTextDateCqlc2));
		assertEquals("Monday, January 1, 2024", testo(R.id.pickDate3));
		assertEquals("Wednesday, November 22, 2023", testo(R.id.pickDate4));
		shadowOf(a).clickMenuItem(R.id.datediff);
		assertEquals("-40 days", testo(R.id.textViewDateDiff));
	}

	@Test
	@Config(qualifiers = "it-rIT")
	public void countInTheLocaleLanguageSingularOnlyForOne() {
		avvia();
		assertEquals("0 giorni", testo(R.id.textViewDateDiff));
		scegli(R.id.pickDate2, 2030, Calendar.JANUARY, 1);
		scegli(R.id.pickDate, 2030, Calendar.JANUARY, 2);
		assertEquals("-1 giorno", testo(R.id.textViewDateDiff));
		assertEquals("mercoledì 2 gennaio 2030", testo(R.id.pickDate));
	}

	private static Calendar giorno(int anno, int mese, int giorno) {
		Calendar c = Calendar.getInstance();
		// clear sets the time fields to zero, so each date starts at midnight.
		c.clear();
		c.set(anno, mese, giorno);
		return c;
	}

	/**
	 * getDaysBetween must give the same count whichever date comes first.
	 */
	private static void giorni(long attesi, Calendar da, Calendar a) {
		assertEquals(attesi, DateDiffActivity.getDaysBetween(da, a));
		assertEquals(attesi, DateDiffActivity.getDaysBetween(a, da));
	}

	@Test
	public void daysBetweenAcrossYearsAndLeapYears() {
		giorni(1, giorno(2023, Calendar.DECEMBER, 31), giorno(2024, Calendar.JANUARY, 1));
		giorni(365, giorno(2023, Calendar.JANUARY, 1), giorno(2024, Calendar.JANUARY, 1));
		giorni(366, giorno(2024, Calendar.JANUARY, 1), giorno(2025, Calendar.JANUARY, 1));
		giorni(366, giorno(2023, Calendar.MARCH, 1), giorno(2024, Calendar.MARCH, 1));
		giorni(365, giorno(2024, Calendar.MARCH, 1), giorno(2025, Calendar.MARCH, 1));
		giorni(365, giorno(2024, Calendar.FEBRUARY, 29), giorno(2025, Calendar.FEBRUARY, 28));
		// 2000 is a leap year and 2100 is not, so 2000 to 2100 holds 25 leap days: 36500 plus 25
		// is 36525.
		giorni(29, giorno(2000, Calendar.FEBRUARY, 1), giorno(2000, Calendar.MARCH, 1));
		giorni(28, giorno(2100, Calendar.FEBRUARY, 1), giorno(2100, Calendar.MARCH, 1));
		giorni(36525, giorno(2000, Calendar.JANUARY, 1), giorno(2100, Calendar.JANUARY, 1));
		Calendar tardi = giorno(2023, Calendar.DECEMBER, 31);
		// A start at 23:00 on 31 December still counts as one day before 1 January. The year check
		// shows the calls left the calendar in 2023.
		tardi.set(Calendar.HOUR_OF_DAY, 23);
		giorni(1, tardi, giorno(2024, Calendar.JANUARY, 1));
		assertEquals(2023, tardi.get(Calendar.YEAR));
	}
}
