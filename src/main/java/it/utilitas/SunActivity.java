/*
 * Shows the sunrise, sunset, day length and four twilight ranges for a chosen date at the device's
 * last known position. onCreate binds the views, applies a colour theme taken from the launching
 * intent, hooks the date button to a DatePickerDialog, resets the shared selectedDate to now and
 * calls updateDisplay. Picking a date in the dialog changes selectedDate and calls updateDisplay
 * again. updateDisplay reads the position, shows it as degrees, minutes and seconds with
 * hemisphere letters, and fills every time field from SunriseSunsetCalculator.
 */
package it.utilitas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SunActivity extends Activity {

	/**
	 * Replaced on each updateDisplay with the text of a getGPS coordinate, e.g. "45.5", and handed
	 * to the calculator's Location as a string.
	 */
	String latitude = "0";
	String longitude = "0";
	ImageView imageView;

	LinearLayout linearLayoutSun;

	/**
	 * Reused as scratch space for each kind of rise and set in turn. After a run of updateDisplay
	 * with no exception, they hold the official times, because that pair is computed last.
	 */
	Date sunsetDate = new Date();
	Date sunriseDate = new Date();
	TextView sunRise;
	TextView sunSet;
	TextView sunLength;
	TextView daytimezone;

	TextView textViewSunRiseLabel;
	TextView textViewSunSetLabel;
	TextView textViewSunLengthLabel;
	TextView textViewSunAstronomicalLabel;
	TextView textViewSunNauticalLabel;
	TextView textViewSunCivilLabel;
	TextView textViewSunOfficialLabel;
	TextView textViewTwilight;
	TextView textViewSunRiseLabel2;
	TextView textViewSunSetLabel2;

	/**
	 * Passed to showDialog by the date button and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	TextView position;
	Button day;

	TextView astronomical;
	TextView nautical;
	TextView civil;
	TextView official;

	/**
	 * Truncates the span to whole seconds, then to hours and minutes. For example, 06:12 to 20:47
	 * gives 52500 s, so hours = 14, minutes = 35 and the result is "14h 35m". Java's remainder
	 * keeps the sign, so a negative span gives negative parts.
	 */
	private static String timeToString(Date start, Date end) {

		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(start);
		calendar2.setTime(end);
		long m1 = calendar1.getTimeInMillis();
		long m2 = calendar2.getTimeInMillis();
		long seconds = (m2 - m1) / (1000);

		String minutes = Integer.toString((int) (seconds % 3600 / 60));
		String hours = Integer.toString((int) (seconds / 3600));

		// Each part shorter than two characters gets a leading zero. Parts with two or more digits
		// are left unchanged.
		for (int i = 0; i < 2; i++) {

			if (minutes.length() < 2) {
				minutes = "0" + minutes;
			}
			if (hours.length() < 2) {
				hours = "0" + hours;
			}
		}
		return hours + "h " + minutes + "m";
	}

	/**
	 * Formats the date as HH:mm in the default time zone. A null date shows the current time, and
	 * any exception falls back to "00:00".
	 */
	private static String timeToString(Date d1) {
		String txtTime = "00:00";
		try {
			if (d1 == null) {
				d1 = new Date();
			}
			final DateFormat df = new SimpleDateFormat("HH:mm");
			txtTime = df.format(d1);
		} catch (Exception e) {
		}

		return txtTime;

	}

	/**
	 * Static, so every instance of the activity shares it. onCreate resets it to now, and the date
	 * listener changes only year, month and day, so the time of day stays from the reset.
	 */
	static Calendar selectedDate = Calendar.getInstance();

	/**
	 * Looks only at enabled providers and their cached last fix; it does not ask for a new one.
	 * Providers are tried from the end of the list, and the first non-null location wins. With no
	 * location, both entries keep the array default 0.0.
	 */
	private double[] getGPS() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		/*
		 * Loop over the providers backwards and stop at the first one
		 * that has a last known location
		 */
		Location l = null;

		for (int i = providers.size() - 1; i >= 0; i--) {
			l = lm.getLastKnownLocation(providers.get(i));
			if (l != null)
				break;
		}

		double[] gps = new double[2];
		if (l != null) {
			gps[0] = l.getLatitude();
			gps[1] = l.getLongitude();
		}

		return gps;
	}

	// Converte i gradi in forma deg min sec
	private String DoubleToDeg(String locLng) {
		// Splits the decimal text at the point. The fraction times 60 gives minutes, and that
		// result's fraction times 60 gives seconds, each truncated to its integer part. For
		// example, "45.5" gives .5 × 60 = 30.0 and then .0 × 60 = 0.0, so the result is
		// "45°30'0''". Text without a point makes the array access throw, and null is returned.
		String retStringLoc = null;
		try {
			String firLocArr[] = locLng.replace(".", ";").split(";");
			Float deg = new Float("." + firLocArr[1]);
			Float Cnvtddeg = deg * 60;
			String secLocArr[] = new Float(Cnvtddeg).toString().replace(".",
					";").split(";");
			Float min = new Float("." + secLocArr[1]);
			Float Cnvtdmin = min * 60;
			String tirLocArr[] = new Float(Cnvtdmin).toString().replace(".", ";").split(";");
			retStringLoc = firLocArr[0] + "°" + secLocArr[0] + "'" + tirLocArr[0] + "''";
		} catch (Exception e) {

		}
		return retStringLoc;
	}

	String latiStr;
	String longStr;

	private void updateDisplay() {
		Locale locale = Locale.getDefault();
		// Uses the time zone of selectedDate, which is the device default from
		// Calendar.getInstance.
		daytimezone.setText(selectedDate.getTimeZone().getDisplayName());
		day.setText(new StringBuilder()
					.append(java.text.SimpleDateFormat.getDateInstance(
							java.text.SimpleDateFormat.FULL, locale).format(
									selectedDate.getTime())));

		// Each call does its own provider lookup, so the two coordinates come from separate
		// queries.
		latitude = getGPS()[0] + "";
		longitude = getGPS()[1] + "";

		latiStr=DoubleToDeg(latitude);
		longStr=DoubleToDeg(longitude);
		// A leading minus becomes a hemisphere letter. For example, "-12°3'4''" becomes
		// "12°3'4''S", and a positive value gets "N" appended.
		if(latiStr.startsWith("-")){
			latiStr=latiStr.substring(1)+"S";
		}else{
			latiStr=latiStr+"N";
		}
		if(longStr.startsWith("-")){
			longStr=longStr.substring(1)+"W";
		}else{
			longStr=longStr+"E";
		}

		position.setText(latiStr + " " + longStr);
		com.luckycatlabs.sunrisesunset.dto.Location location = new com.luckycatlabs.sunrisesunset.dto.Location(
				latitude, longitude);
		// The calculator works in the device's default time zone ID, so the returned times are
		// local to the device, not to the position.
		Calendar cal = Calendar.getInstance();
		SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(
				location, cal.getTimeZone().getID());
		// The official times and day length are computed outside the try, so an exception here
		// leaves updateDisplay instead of blanking fields.
		sunsetDate = calculator.getOfficialSunsetCalendarForDate(
				selectedDate).getTime();
		sunriseDate = calculator.getOfficialSunriseCalendarForDate(
				selectedDate).getTime();

		sunRise.setText(timeToString(sunriseDate));
		sunSet.setText(timeToString(sunsetDate));
		sunLength.setText(timeToString(sunriseDate, sunsetDate));
		// Any exception from the twilight calculations blanks all four twilight values and their
		// labels, even ones already filled in this pass.
		try {
			sunsetDate = calculator.getAstronomicalSunsetCalendarForDate(
					selectedDate).getTime();
			sunriseDate = calculator.getAstronomicalSunriseCalendarForDate(
					selectedDate).getTime();
			astronomical.setText(timeToString(sunriseDate) + " - "
					+ timeToString(sunsetDate));

			sunsetDate = calculator.getNauticalSunsetCalendarForDate(
					selectedDate).getTime();
			sunriseDate = calculator.getNauticalSunriseCalendarForDate(
					selectedDate).getTime();
			nautical.setText(timeToString(sunriseDate) + " - "
					+ timeToString(sunsetDate));

			sunsetDate = calculator.getCivilSunsetCalendarForDate(selectedDate)
					.getTime();
			sunriseDate = calculator
					.getCivilSunriseCalendarForDate(selectedDate).getTime();
			civil.setText(timeToString(sunriseDate) + " - "
					+ timeToString(sunsetDate));

			// The official pair is computed again at the end so the fields keep the official times
			// after this method.
			sunsetDate = calculator
					.getOfficialSunsetCalendarForDate(selectedDate).getTime();
			sunriseDate = calculator.getOfficialSunriseCalendarForDate(
					selectedDate).getTime();
			official.setText(timeToString(sunriseDate) + " - "
					+ timeToString(sunsetDate));
		} catch (Exception ex) {
			astronomical.setText("");
			nautical.setText("");
			civil.setText("");
			official.setText("");
			textViewSunAstronomicalLabel.setText("");
			textViewSunNauticalLabel.setText("");
			textViewSunCivilLabel.setText("");
			textViewSunOfficialLabel.setText("");
			ex.printStackTrace();
		}

	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, as Calendar expects, and the hour and minute already in
			// selectedDate are kept.
			selectedDate.set(year, monthOfYear, dayOfMonth);
			updateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Any id other than DATE_DIALOG_ID returns null.
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker starts at selectedDate. With showDialog, the framework creates the dialog
			// once and then reuses it, so later openings keep the date the dialog last held.
			dialog = new DatePickerDialog(this, mDateSetListener,
					selectedDate.get(Calendar.YEAR),
					selectedDate.get(Calendar.MONTH),
					selectedDate.get(Calendar.DAY_OF_MONTH));
		}
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or the window feature request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.sun);

		position = (TextView) findViewById(R.id.textViewSunPosition);
		day = (Button) findViewById(R.id.textViewSunDay);
		sunRise = (TextView) findViewById(R.id.textViewSunRise);
		sunSet = (TextView) findViewById(R.id.textViewSunSet);
		sunLength = (TextView) findViewById(R.id.textViewSunLength);

		daytimezone = (TextView) findViewById(R.id.textViewSunTimeZone);

		textViewSunRiseLabel = (TextView) findViewById(R.id.textViewSunRiseLabel);
		textViewSunSetLabel = (TextView) findViewById(R.id.textViewSunSetLabel);
		textViewSunLengthLabel = (TextView) findViewById(R.id.textViewSunLengthLabel);
		textViewSunAstronomicalLabel = (TextView) findViewById(R.id.textViewSunAstronomicalLabel);
		textViewSunNauticalLabel = (TextView) findViewById(R.id.textViewSunNauticalLabel);
		textViewSunCivilLabel = (TextView) findViewById(R.id.textViewSunCivilLabel);
		textViewSunOfficialLabel = (TextView) findViewById(R.id.textViewSunOfficialLabel);
		textViewTwilight = (TextView) findViewById(R.id.textViewTwilight);
		textViewSunRiseLabel2 = (TextView) findViewById(R.id.textViewSunRiseLabel2);
		textViewSunSetLabel2 = (TextView) findViewById(R.id.textViewSunSetLabel2);

		astronomical = (TextView) findViewById(R.id.textViewSunAstronomical);
		nautical = (TextView) findViewById(R.id.textViewSunNautical);
		civil = (TextView) findViewById(R.id.textViewSunCivil);
		official = (TextView) findViewById(R.id.textViewSunOfficial);

		imageView = (ImageView) findViewById(R.id.imageView1);
		linearLayoutSun = (LinearLayout) findViewById(R.id.linearLayoutSun);

		// This has to run after every findViewById above, since it colours all of these views.
		cambiaTema();
		day.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// get the current date
		selectedDate = Calendar.getInstance();
		// This needs the views bound and selectedDate reset, so it stays last.
		updateDisplay();
	}

	/**
	 * A first press of Back finishes the activity, and its repeats and all other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key closes the activity
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads an int extra keyed by the package name plus ".tema", defaulting to 0. A value of 0
	 * gives dark colours and the "sun" image, 1 gives light colours and "sun_b", and any other
	 * value leaves the layout's own colours.
	 */
	private void cambiaTema() {
		Intent intent = getIntent();

		String pkg = getPackageName();
		int tema = intent.getIntExtra(pkg + ".tema", 0);

		Log.i("tema", tema + "");
		switch (tema) {
		case 0:

			linearLayoutSun.setBackgroundColor(Color.parseColor("#202020"));

			day.setBackgroundResource(R.color.button_scuro);
			position.setTextColor(Color.parseColor("#f8f8f8"));
			day.setTextColor(Color.parseColor("#e0e0e0"));
			sunRise.setTextColor(Color.parseColor("#f8f8f8"));
			sunSet.setTextColor(Color.parseColor("#f8f8f8"));
			sunLength.setTextColor(Color.parseColor("#f8f8f8"));
			daytimezone.setTextColor(Color.parseColor("#f8f8f8"));
			astronomical.setTextColor(Color.parseColor("#f8f8f8"));
			nautical.setTextColor(Color.parseColor("#f8f8f8"));
			civil.setTextColor(Color.parseColor("#f8f8f8"));
			official.setTextColor(Color.parseColor("#f8f8f8"));
			textViewSunRiseLabel.setTextColor(Color.parseColor("#f8f8f8"));
			textViewSunSetLabel.setTextColor(Color.parseColor("#f8f8f8"));
			textViewSunLengthLabel.setTextColor(Color.parseColor("#f8f8f8"));
			textViewSunAstronomicalLabel
					.setTextColor(Color.parseColor("#f8f8f8"));
			textViewSunNauticalLabel.setTextColor(Color.parseColor("#f8f8f8"));
			textViewSunCivilLabel.setTextColor(Color.parseColor("#f8f8f8"));
			textViewSunOfficialLabel.setTextColor(Color.parseColor("#f8f8f8"));
			textViewTwilight.setTextColor(Color.parseColor("#f8f8f8"));
			textViewSunRiseLabel2.setTextColor(Color.parseColor("#f8f8f8"));
			textViewSunSetLabel2.setTextColor(Color.parseColor("#f8f8f8"));
			imageView.setImageResource(R.drawable.sun);
			break;

		case 1:

			linearLayoutSun.setBackgroundColor(Color.parseColor("#f5f5f5"));

			day.setBackgroundResource(R.color.button_chiaro_1);
			position.setTextColor(Color.parseColor("#000000"));
			day.setTextColor(Color.parseColor("#151515"));
			sunRise.setTextColor(Color.parseColor("#151515"));
			sunSet.setTextColor(Color.parseColor("#151515"));
			sunLength.setTextColor(Color.parseColor("#151515"));
			daytimezone.setTextColor(Color.parseColor("#151515"));
			astronomical.setTextColor(Color.parseColor("#151515"));
			nautical.setTextColor(Color.parseColor("#151515"));
			civil.setTextColor(Color.parseColor("#151515"));
			official.setTextColor(Color.parseColor("#151515"));
			textViewSunRiseLabel.setTextColor(Color.parseColor("#151515"));
			textViewSunSetLabel.setTextColor(Color.parseColor("#151515"));
			textViewSunLengthLabel.setTextColor(Color.parseColor("#151515"));
			textViewSunAstronomicalLabel
					.setTextColor(Color.parseColor("#151515"));
			textViewSunNauticalLabel.setTextColor(Color.parseColor("#151515"));
			textViewSunCivilLabel.setTextColor(Color.parseColor("#151515"));
			textViewSunOfficialLabel.setTextColor(Color.parseColor("#151515"));
			textViewTwilight.setTextColor(Color.parseColor("#151515"));
			textViewSunRiseLabel2.setTextColor(Color.parseColor("#151515"));
			textViewSunSetLabel2.setTextColor(Color.parseColor("#151515"));
			imageView.setImageResource(R.drawable.sun_b);
			break;
		}
	}
}
