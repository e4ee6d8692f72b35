/*
 * Runs a two-mode date screen: one layout counts the days between two picked dates, the other adds
 * or subtracts a number of days from a picked date. The modes swap by calling setContentView
 * again. Calendars c1 and c2 feed the day count and c3 and c4 feed the day arithmetic; switching
 * modes copies dates and the count across so the other screen starts from the same values. Picker
 * dialogs write a calendar and then trigger a redraw.
 */
package it.utilitas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateDiffActivity extends Activity {
	/**
	 * Dialog ids passed to showDialog; onCreateDialog maps each one to the picker for c1, c2 or
	 * c3.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID2 = 1;
	static final int DATE_DIALOG_ID3 = 2;
	private Button mPickDate1, mPickDate2, mPickDate3, mPickDate4, segno;
	private TextView textView, days;
	/**
	 * Theme index read from the launching intent; cambiaTema knows only 0 (dark) and 1 (light),
	 * and any other value keeps the layout's own colors.
	 */
	int tema;
	String lin;
	private LinearLayout dateDiffLinearLayout, dateCalcLinearLayout;
	Locale locale;
	/**
	 * Signed day count from the last updateDisplayDateDiff; it is negative when c1 is after c2.
	 */
	long diffDays;
	String giorno, giorni;

	public enum Lingua {
		en, fr, it, es, sk;
		/**
		 * Falls back to en whenever valueOf throws, which covers both an unknown language code and
		 * null.
		 */
		public static Lingua toLingua(String s) {
			try {
				return valueOf(s);
			} catch (Exception e) {
				return en;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the two-letter language prefix of the locale string, e.g. "it_IT" gives "it",
		// which updateDisplayDateDiff maps to day words.
		lin = Locale.getDefault().toString().substring(0, 2);
		locale = Locale.getDefault();
		c1 = Calendar.getInstance();
		c2 = Calendar.getInstance();
		tema = getIntent().getIntExtra(getPackageName() + ".tema", 0);
		// Both layouts are built before theming because cambiaTema colors the views of both, and
		// any field not yet bound would be null. The diff layout is built last, so it is the one
		// shown at start.
		dateCalc();
		dateDiff();
		updateDisplayDateDiff();
		cambiaTema();
	}

	private void vaiDateCalc() {
		dateCalc();
		cambiaTema();
		// The count label is signed, but the days field holds a magnitude with a separate sign
		// button. A label of "-4 days" therefore becomes 4 with sign "-".
		if (textView.getText().toString().startsWith("-")) {
			days.setText(String.valueOf(-diffDays));
			segno.setText("-");
		} else {
			days.setText(textView.getText());
			days.setText(String.valueOf(diffDays));
		}
		// Setting the days text above already fired the TextWatcher against the old c3. These
		// lines then align c3 and c4 with the diff dates, so c4 = c3 ± days holds again.
		c3.setTime(c1.getTime());
		c4.setTime(c2.getTime());
		updateDisplayCalc();
	}

	private void vaiDateDiff() {
		dateDiff();
		cambiaTema();
		// When segnoValore is "-", the later calc date goes into c1, so the recomputed count comes
		// out negative.
		if (segnoValore.equals("-")) {
			textView.setText("-" + days.getText());
			c1.setTime(c4.getTime());
			c2.setTime(c3.getTime());
		} else {
			textView.setText(days.getText().toString());
			c1.setTime(c3.getTime());
			c2.setTime(c4.getTime());
		}
		// The label shown in the end is recomputed here from c1 and c2, replacing the text set in
		// the branches above.
		updateDisplayDateDiff();
	}

	String segnoValore = "+";

	private void dateCalc() {

		setContentView(R.layout.datecalc);
		dateCalcLinearLayout = (LinearLayout) findViewById(R.id.dateCalcLinearLayout);
		mPickDate3 = (Button) findViewById(R.id.pickDate3);
		mPickDate4 = (Button) findViewById(R.id.pickDate4);
		segno = (Button) findViewById(R.id.buttonDateCalcSegno);
		days = (EditText) findViewById(R.id.editTextDateCqlc2);
		// Each rebuild of this layout resets the sign button to segnoValore.
		segno.setText(segnoValore);

		// giorni è globale. Il cambiamento avviene sempre in "elaboraCalc",
		// qualunque variale venga modificata
		mPickDate4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vaiDateDiff();
				cambiaTema();
			}
		});

		segno.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (segno.getText().equals("+"))
					segno.setText("-");
				else
					segno.setText("+");
				elaboraCalc();
			}
		});

		// On every edit of the days field, the number is reparsed and the result date recomputed.
		// Empty or non-numeric text counts as 0, which makes c4 equal to c3.
		days.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				try {
					num = Integer.parseInt(s.toString());
				} catch (Exception e) {
					num = 0;
				}
				elaboraCalc();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		mPickDate3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID3);
			}
		});

	}

	int num = 0;

	/**
	 * Computes the result date as c3 plus or minus num days in the scratch calendar ct, so c3
	 * itself is left unchanged. Example: c3 = 28 Feb 2023, num = 3, sign "+" gives 3 Mar 2023.
	 */
	private void elaboraCalc() {
		ct.setTime(c3.getTime());
		if (segno.getText().equals("+"))
			ct.add(Calendar.DAY_OF_MONTH, num);
		else
			ct.add(Calendar.DAY_OF_MONTH, -num);
		c4.setTime(ct.getTime());
		// Resets ct's fields so the next call starts only from c3's time.
		ct.clear();
		updateDisplayCalc();
	}

	private void dateDiff() {
		setContentView(R.layout.datediff);
		dateDiffLinearLayout = (LinearLayout) findViewById(R.id.dateDiffLinearLayout);
		textView = (Button) findViewById(R.id.textViewDateDiff);
		mPickDate1 = (Button) findViewById(R.id.pickDate);
		mPickDate2 = (Button) findViewById(R.id.pickDate2);

		// Add a click listener to the button
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vaiDateCalc();
			}
		});

		mPickDate1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		mPickDate2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID2);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.date, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.datediff:
			vaiDateDiff();
			return true;
		case R.id.datecalc:
			vaiDateCalc();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void updateDisplayCalc() {
		mPickDate3.setText(new StringBuilder().append(SimpleDateFormat
				.getDateInstance(SimpleDateFormat.FULL, locale)
				.format(c3.getTime())));
		mPickDate4.setText(new StringBuilder().append(SimpleDateFormat
				.getDateInstance(SimpleDateFormat.FULL, locale)
				.format(c4.getTime())));
	}

	/**
	 * Picks the singular and plural day words for the language, redraws both date buttons, then
	 * writes the signed count.
	 */
	private void updateDisplayDateDiff() {
		switch (DateDiffActivity.Lingua.toLingua(lin)) {
		case it:
			giorno = "giorno";
			giorni = "giorni";
			break;
		case en:
			giorno = "day";
			giorni = "days";
			break;
		case fr:
			giorno = "jour";
			giorni = "jours";
			break;
		case es:
			giorno = "día";
			giorni = "días";
			break;
		case sk:
			giorno = "deň";
			giorni = "dni";
			break;
		default:
			break;
		}
		mPickDate1.setText(new StringBuilder().append(SimpleDateFormat
				.getDateInstance(SimpleDateFormat.FULL, locale).format(
						c1.getTime())));
		mPickDate2.setText(new StringBuilder().append(SimpleDateFormat
				.getDateInstance(SimpleDateFormat.FULL, locale).format(
						c2.getTime())));
		// getDaysBetween always returns a non-negative count, so the sign is put back here from
		// the order of c1 and c2.
		if (c1.after(c2)) {
			diffDays = getDaysBetween(c2, c1);
			diffDays = -diffDays;
		} else
			diffDays = getDaysBetween(c1, c2);
		// Only a count of exactly 1 or -1 uses the singular word; 0 uses the plural.
		if (diffDays == 1)
			textView.setText("1 " + giorno);
		else if (diffDays == -1)
			textView.setText("-1 " + giorno);
		else
			textView.setText(diffDays + " " + giorni);
	}

	/**
	 * Counts calendar-day boundaries between two dates and ignores the time of day. The arguments
	 * are ordered first, so the result is never negative.
	 */
	static long getDaysBetween(Calendar d1, Calendar d2) {
		if (d1.after(d2)) { // swap dates so that d1 is start and d2 end
			java.util.Calendar swap = d1;
			d1 = d2;
			d2 = swap;
		}
		// This can be negative when the years differ; the loop below adds whole year lengths to
		// make up for it. Example: 30 Dec 2023 (day 364) to 2 Jan 2024 (day 2) gives -362, and
		// adding 365 for 2023 gives 3.
		long days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			// The loop advances the calendar year by year, so a clone keeps the caller's calendar
			// unchanged.
			d1 = (Calendar) d1.clone();
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return days;
	}

	/**
	 * Date pickers give a zero-based month, the same convention Calendar.set uses. The time of day
	 * already in the calendar is kept.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			c1.set(year, monthOfYear, dayOfMonth);
			updateDisplayDateDiff();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			c2.set(year, monthOfYear, dayOfMonth);
			updateDisplayDateDiff();
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener3 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// A new start date recomputes the result c4 with the current sign and num.
			c3.set(year, monthOfYear, dayOfMonth);
			elaboraCalc();
		}
	};
	/**
	 * c1 and c2 are the start and end of the day count, c3 and c4 are the start and result of the
	 * day arithmetic, and ct is scratch space for elaboraCalc.
	 */
	private volatile Calendar c1 = Calendar.getInstance();
	private volatile Calendar c2 = Calendar.getInstance();
	private volatile Calendar c3 = Calendar.getInstance();
	private volatile Calendar c4 = Calendar.getInstance();
	private volatile Calendar ct = Calendar.getInstance();

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each picker opens on its calendar's current date. An unknown id returns null, so no
		// dialog is shown.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener1, c1.get(Calendar.YEAR),
					c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
		case DATE_DIALOG_ID2:
			return new DatePickerDialog(this, mDateSetListener2, c2.get(Calendar.YEAR),
					c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));
		case DATE_DIALOG_ID3:
			return new DatePickerDialog(this, mDateSetListener3, c3.get(Calendar.YEAR),
					c3.get(Calendar.MONTH), c3.get(Calendar.DAY_OF_MONTH));

		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen; repeat events from a held key fall through
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the count screen's labels are redrawn here, using the stored locale field.
		updateDisplayDateDiff();
	}

	private void cambiaTema() { // Il tema viene cambiato dopo "setContentView"
		Log.i("tema", String.valueOf(tema));
		// Both cases recolor the views of both layouts, the one on screen and the one bound
		// earlier.
		switch (tema) {
		case 0:
			dateDiffLinearLayout
					.setBackgroundColor(Color.parseColor("#202020"));
			mPickDate1.setBackgroundColor(Color.parseColor("#252525"));
			mPickDate1.setTextColor(Color.parseColor("#E8E8E8"));
			mPickDate2.setBackgroundColor(Color.parseColor("#252525"));
			mPickDate2.setTextColor(Color.parseColor("#E8E8E8"));
			textView.setBackgroundColor(Color.parseColor("#232323"));
			textView.setTextColor(Color.parseColor("#E8E8E8"));

			dateCalcLinearLayout
					.setBackgroundColor(Color.parseColor("#202020"));
			mPickDate3.setBackgroundColor(Color.parseColor("#252525"));
			mPickDate3.setTextColor(Color.parseColor("#E8E8E8"));
			mPickDate4.setBackgroundColor(Color.parseColor("#232323"));
			mPickDate4.setTextColor(Color.parseColor("#E8E8E8"));
			segno.setBackgroundColor(Color.parseColor("#252525"));
			segno.setTextColor(Color.parseColor("#E8E8E8"));
			days.setBackgroundColor(Color.parseColor("#252525"));
			days.setTextColor(Color.parseColor("#E8E8E8"));

			break;
		case 1:
			dateDiffLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			mPickDate1.setBackgroundColor(Color.parseColor("#F8F8FF"));
			mPickDate1.setTextColor(Color.parseColor("#232323"));
			mPickDate2.setBackgroundColor(Color.parseColor("#F8F8FF"));
			mPickDate2.setTextColor(Color.parseColor("#232323"));
			textView.setBackgroundColor(Color.parseColor("#F5F5F5"));
			textView.setTextColor(Color.parseColor("#232323"));

			dateCalcLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			mPickDate3.setBackgroundColor(Color.parseColor("#F8F8FF"));
			mPickDate3.setTextColor(Color.parseColor("#232323"));
			mPickDate4.setBackgroundColor(Color.parseColor("#F5F5F5"));
			mPickDate4.setTextColor(Color.parseColor("#232323"));
			segno.setBackgroundColor(Color.parseColor("#F8F8FF"));
			segno.setTextColor(Color.parseColor("#232323"));
			days.setBackgroundColor(Color.parseColor("#F8F8FF"));
			days.setTextColor(Color.parseColor("#232323"));
			break;
		}
	}
}
