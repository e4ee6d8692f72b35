/*
 * Turns a number typed into a text field into its value in every unit of one chosen quantity, and
 * shows the results as a two-column table. onCreate loads the localized quantity names, binds the
 * views, applies a colour theme taken from the launching intent and draws a first table. After
 * that, a text watcher parses each edit into num and rebuilds the table through converti. The two
 * buttons share one context menu: the field bottone records which button opened it, so
 * onCreateContextMenu can build either the quantity list or the unit list. onContextItemSelected
 * writes the choice back into the button text and recomputes. The button labels are the only
 * record of the current quantity and unit, and every decision compares them by string equality
 * against the name and symbol fields.
 */
package it.utilitas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ConverterActivity extends Activity {

	// xml
	EditText editTextValore;
	/**
	 * The text of buttonTipo is the selected quantity and the text of buttonMisura is the selected
	 * source unit. converti and the menu code read these labels back instead of keeping separate
	 * fields.
	 */
	Button buttonTipo, buttonMisura;
	ScrollView sv;
	TableLayout tableLayoutRisultati;
	LinearLayout linearLayoutCoverter;

	// string
	String origVal = "0.0";

	// lenght
	String LENGHT = "Lenght";
	/**
	 * Each unit symbol serves as a menu item title, a button label and a result row label.
	 * Matching in converti is exact equals, so a symbol must stay identical in all three uses.
	 */
	final String MM = "mm";
	final String CM = "cm";
	final String M = "m";
	final String KM = "km";
	final String MILES = "mi";
	final String INCHES = "in";
	final String FEET = "ft";
	final String YARDS = "yd";

	// area
	String AREA = "Area";
	/**
	 * The superscript characters are part of the value. A label must hold exactly these characters
	 * to match an area block in converti.
	 */
	final String MM2 = "mm²";
	final String CM2 = "cm²";
	final String M2 = "m²";
	final String KM2 = "km²";
	final String MILES2 = "mi²";
	final String INCHES2 = "in²";
	final String FEET2 = "ft²";
	final String YARDS2 = "yd²";

	// volume
	String VOLUME = "Volume";
	final String MM3 = "mm³";
	final String CM3 = "cm³";
	final String M3 = "m³";
	final String L = "ℓ";
	final String MILES3 = "mi³";
	final String INCHES3 = "in³";
	final String FEET3 = "ft³";
	final String YARDS3 = "yd³";

	// weight
	String WEIGHT = "Weight";
	final String MG = "mg";
	final String G = "g";
	final String KILOGRAMS = "kg";
	/**
	 * Weight units are spelled as words rather than symbols, and they are shown verbatim as row
	 * labels.
	 */
	final String POUNDS = "Pounds";
	final String GRAINS = "Grains";
	final String OUNCES = "Ounces";

	// temperature
	String TEMPERATURE = "Temperature";
	final String CELSIUS = "Celsius";
	final String FAHRENHEIT = "Fahrenheit";

	// int
	int bottone = 0;
	/**
	 * Holds 0 until cambiaTema assigns it, and cambiaTema assigns it only for theme values 0 and
	 * 1. appendRow copies it into every label when the label is created.
	 */
	int coloreTestoRisultati;

	// float
	float num = 0;

	int ts = 40;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LENGHT = getResources().getString(R.string.converter_lenght);
		AREA = getResources().getString(R.string.converter_area);
		VOLUME = getResources().getString(R.string.converter_volume);
		WEIGHT = getResources().getString(R.string.converter_weight);
		TEMPERATURE = getResources().getString(R.string.converter_temperature);

		// Android requires window features to be requested before setContentView adds content, so
		// this order cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.converter);

		// item xml
		editTextValore = (EditText) findViewById(R.id.EditTextConvertValore);
		buttonTipo = (Button) findViewById(R.id.buttonConvertTipo);
		// Registration lets openContextMenu(v) in the click listeners show the menu that
		// onCreateContextMenu builds for this button.
		registerForContextMenu(buttonTipo);
		buttonTipo.setText(LENGHT);
		buttonMisura = (Button) findViewById(R.id.ButtonConvertMisura);
		registerForContextMenu(buttonMisura);
		// The start state is length in metres, the same default unit that onContextItemSelected
		// picks when length is chosen.
		buttonMisura.setText(M);
		sv = (ScrollView) findViewById(R.id.scrollViewConvertRisultati);
		tableLayoutRisultati = (TableLayout) findViewById(R.id.tableLayoutConvertRisultati);
		linearLayoutCoverter = (LinearLayout) findViewById(R.id.linearLayoutConverter);

		// stampa origVal nell'editText
		editTextValore.setText(origVal);
		// The theme must be applied before converti, because appendRow reads coloreTestoRisultati
		// when each row is made. Rows drawn earlier would keep the old colour.
		cambiaTema();
		// The text watcher is attached only below, so the setText above does not parse anything
		// and num is still 0. The first table therefore lists each length unit as 0.0.
		converti(); // per stampare il risultato

		// listener vari
		editTextValore.setOnClickListener(new View.OnClickListener() {
			// numeri is read once, when the listener object is built, and so holds the text set
			// just above. A tap clears the field only while origVal, which the watcher updates on
			// every edit, still equals that captured text.
			String numeri = editTextValore.getText().toString();

			@Override
			public void onClick(View v) {
				if (numeri.equals(origVal)) {
					editTextValore.setText("");
				}
			}
		});
		editTextValore.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// origVal is stored before parsing, so it records even text that fails to
					// parse.
					origVal = s.toString();
					// Float.parseFloat accepts forms such as 12.5, 1e3, NaN or Infinity. Empty
					// text or a lone minus sign throws, and the catch then sets num to 0 and
					// leaves the table empty, with no rows until a parsable value is typed.
					num = Float.parseFloat(s.toString());
					converti();
				} catch (Exception e) {
					num = 0;
					tableLayoutRisultati.removeAllViews();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
		// listener per il click del primo bottone (passa dal 1 al 2)
		buttonTipo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons trigger the same onCreateContextMenu callback, and this flag is the
				// only way it can tell them apart. 0 asks for the quantity list.
				bottone = 0; // cambio la variabile per far capire ai tasti se
				// sono valutati prima o dopo

				openContextMenu(v); // apro il menù
				return;
			}
		});

		// listener per il click sul secondo bottone
		buttonMisura.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1 asks for the unit list of the quantity currently shown on buttonTipo.
				bottone = 1;
				openContextMenu(v);
				return;
			}
		});

	}

	/**
	 * L'algoritmo principale, dove avvengono le conversioni vere e proprie
	 */
	private void converti() {
		// resetto TableRow
		tableLayoutRisultati.removeAllViews();

		// LENGHT
		if (buttonTipo.getText().equals(LENGHT)) {

			// MILLIMETRI
			if (buttonMisura.getText().equals(MM)) {
				// Each row multiplies num by a fixed factor from the source unit to the row's
				// unit. A decimal factor makes the product a double, while a whole-number factor
				// such as 1000 keeps it in float arithmetic until agg widens it. For example, 3 m
				// gives 3000.0 on the mm row and about 9.8425 on the ft row.
				appendRow(tableLayoutRisultati, MM, agg(num));
				appendRow(tableLayoutRisultati, CM, agg(num * 0.1));
				appendRow(tableLayoutRisultati, M, agg(num * 0.001));
				appendRow(tableLayoutRisultati, KM, agg(num * 0.000001));
				appendRow(tableLayoutRisultati, MILES, agg(num * 0.000000621371));
				appendRow(tableLayoutRisultati, INCHES, agg(num * 0.0393700787));
				appendRow(tableLayoutRisultati, FEET, agg(num * 0.003281));
				appendRow(tableLayoutRisultati, YARDS, agg(num * 0.0010936133));

			}
			// CENTIMETRI
			if (buttonMisura.getText().equals(CM)) {
				// The unit blocks are independent ifs rather than else-ifs. At most one runs,
				// because the symbols within a quantity differ. If the button text matches none of
				// them, the table stays empty.
				appendRow(tableLayoutRisultati, MM, agg(num * 10));
				appendRow(tableLayoutRisultati, CM, agg(num));
				appendRow(tableLayoutRisultati, M, agg(num * 0.01));
				appendRow(tableLayoutRisultati, KM, agg(num * 0.00001));
				appendRow(tableLayoutRisultati, MILES, agg(num * 0.00000621371));
				appendRow(tableLayoutRisultati, INCHES, agg(num * 0.393700787));
				appendRow(tableLayoutRisultati, FEET, agg(num * 0.03281));
				appendRow(tableLayoutRisultati, YARDS, agg(num * 0.010936133));
			}
			// METRI
			if (buttonMisura.getText().equals(M)) {
				appendRow(tableLayoutRisultati, MM, agg(num * 1000));
				appendRow(tableLayoutRisultati, CM, agg(num * 100));
				// The identity row widens the float to double, so typing 0.1 shows
				// 0.10000000149011612 rather than 0.1.
				appendRow(tableLayoutRisultati, M, agg(num));
				appendRow(tableLayoutRisultati, KM, agg(num * 0.001));
				appendRow(tableLayoutRisultati, MILES, agg(num * 0.000621371192));
				appendRow(tableLayoutRisultati, INCHES, agg(num * 39.3700787));
				appendRow(tableLayoutRisultati, FEET, agg(num * 3.2808399));
				appendRow(tableLayoutRisultati, YARDS, agg(num * 1.0936133));
			}
			// KILOMETRI
			if (buttonMisura.getText().equals(KM)) {
				// These int factors multiply in float. A result such as 1 km giving 1000000 mm
				// prints as 1000000.0, while values of 10^7 or more switch to E notation through
				// agg.
				appendRow(tableLayoutRisultati, MM, agg(num * 1000000));
				appendRow(tableLayoutRisultati, CM, agg(num * 100000));
				appendRow(tableLayoutRisultati, M, agg(num * 1000));
				appendRow(tableLayoutRisultati, KM, agg(num));
				appendRow(tableLayoutRisultati, MILES, agg(num * 0.621371192));
				appendRow(tableLayoutRisultati, INCHES, agg(num * 39370.0787));
				appendRow(tableLayoutRisultati, FEET, agg(num * 3280.8399));
				appendRow(tableLayoutRisultati, YARDS, agg(num * 1093.6133));
			}
			// FEET
			if (buttonMisura.getText().equals(FEET)) {
				appendRow(tableLayoutRisultati, MM, agg(num * 304.8));
				appendRow(tableLayoutRisultati, CM, agg(num * 30.48));
				appendRow(tableLayoutRisultati, M, agg(num * 0.3048));
				appendRow(tableLayoutRisultati, KM, agg(num * 0.0003048));
				appendRow(tableLayoutRisultati, MILES, agg(num * 0.000189393939));
				appendRow(tableLayoutRisultati, INCHES, agg(num * 12));
				appendRow(tableLayoutRisultati, FEET, agg(num));
				appendRow(tableLayoutRisultati, YARDS, agg(num * 0.333333333));
			}
			// INCHES
			if (buttonMisura.getText().equals(INCHES)) {
				appendRow(tableLayoutRisultati, MM, agg(num * 25.4));
				appendRow(tableLayoutRisultati, CM, agg(num * 2.54));
				appendRow(tableLayoutRisultati, M, agg(num * 0.0254));
				appendRow(tableLayoutRisultati, KM, agg(num * 0.000025));
				appendRow(tableLayoutRisultati, MILES, agg(num * 0.0000157828));
				appendRow(tableLayoutRisultati, INCHES, agg(num));
				appendRow(tableLayoutRisultati, FEET, agg(num * 0.0833333333));
				appendRow(tableLayoutRisultati, YARDS, agg(num * 0.0277777778));
			}
			// YARDS
			if (buttonMisura.getText().equals(YARDS)) {
				appendRow(tableLayoutRisultati, MM, agg(num * 914.4));
				appendRow(tableLayoutRisultati, CM, agg(num * 91.44));
				appendRow(tableLayoutRisultati, M, agg(num * 0.9144));
				appendRow(tableLayoutRisultati, KM, agg(num * 0.0009144));
				appendRow(tableLayoutRisultati, MILES, agg(num * 0.000568));
				appendRow(tableLayoutRisultati, INCHES, agg(num * 36));
				appendRow(tableLayoutRisultati, FEET, agg(num * 3));
				appendRow(tableLayoutRisultati, YARDS, agg(num));
			}
			// MILES
			if (buttonMisura.getText().equals(MILES)) {
				// The d suffix forces this product into double arithmetic. An unsuffixed whole
				// number would keep it in float.
				appendRow(tableLayoutRisultati, MM, agg(num * 1609344d));
				appendRow(tableLayoutRisultati, CM, agg(num * 160934.4));
				appendRow(tableLayoutRisultati, M, agg(num * 1609.344));
				appendRow(tableLayoutRisultati, KM, agg(num * 1.609344));
				appendRow(tableLayoutRisultati, MILES, agg(num));
				appendRow(tableLayoutRisultati, INCHES, agg(num * 63360));
				appendRow(tableLayoutRisultati, FEET, agg(num * 5280));
				appendRow(tableLayoutRisultati, YARDS, agg(num * 1760));
			}
		}
		// AREA
		if (buttonTipo.getText().equals(AREA)) {
			if (buttonMisura.getText().equals(MM2)) {
				appendRow(tableLayoutRisultati, MM2, agg(num));
				appendRow(tableLayoutRisultati, CM2, agg(num * 0.01));
				appendRow(tableLayoutRisultati, M2, agg(num * 0.000001));
				appendRow(tableLayoutRisultati, KM2, agg(num * 0.000000000001));
				appendRow(tableLayoutRisultati, MILES2, agg(num * 0.0000000000003861021));
				appendRow(tableLayoutRisultati, INCHES2, agg(num * 0.00155));
				appendRow(tableLayoutRisultati, FEET2, agg(num * 0.00001076391));
				appendRow(tableLayoutRisultati, YARDS2, agg(num * 0.00000119599));
			}
			if (buttonMisura.getText().equals(CM2)) {
				appendRow(tableLayoutRisultati, MM2, agg(num * 100));
				appendRow(tableLayoutRisultati, CM2, agg(num));
				appendRow(tableLayoutRisultati, M2, agg(num * 0.0001));
				appendRow(tableLayoutRisultati, KM2, agg(num * 0.0000000001));
				appendRow(tableLayoutRisultati, MILES2, agg(num * 0.00000000003861021585));
				appendRow(tableLayoutRisultati, INCHES2, agg(num * 0.155000310));
				appendRow(tableLayoutRisultati, FEET2, agg(num * 0.001076391));
				appendRow(tableLayoutRisultati, YARDS2, agg(num * 0.000119599));
			}
			if (buttonMisura.getText().equals(M2)) {
				appendRow(tableLayoutRisultati, MM2, agg(num * 1000000));
				appendRow(tableLayoutRisultati, CM2, agg(num * 10000));
				appendRow(tableLayoutRisultati, M2, agg(num));
				appendRow(tableLayoutRisultati, KM2, agg(num * 0.000001));
				appendRow(tableLayoutRisultati, MILES2, agg(num * 0.000000386));
				appendRow(tableLayoutRisultati, INCHES2, agg(num * 1550.003100006));
				appendRow(tableLayoutRisultati, FEET2, agg(num * 10.763910417));
				appendRow(tableLayoutRisultati, YARDS2, agg(num * 1.195990046));
			}
			if (buttonMisura.getText().equals(KM2)) {
				// 10^12 and 10^10 exceed the int range, so these literals need a suffix to
				// compile. With d the product is a double, and 2 km² gives 2.0E12 mm².
				appendRow(tableLayoutRisultati, MM2, agg(num * 1000000000000d));
				appendRow(tableLayoutRisultati, CM2, agg(num * 10000000000d));
				appendRow(tableLayoutRisultati, M2, agg(num * 1000000));
				appendRow(tableLayoutRisultati, KM2, agg(num));
				appendRow(tableLayoutRisultati, MILES2, agg(num * 0.386102159));
				appendRow(tableLayoutRisultati, INCHES2, agg(num * 1550003100.0062));
				appendRow(tableLayoutRisultati, FEET2, agg(num * 10763910.41671));
				appendRow(tableLayoutRisultati, YARDS2, agg(num * 1195990.0463011));
			}
			if (buttonMisura.getText().equals(MILES2)) {
				appendRow(tableLayoutRisultati, MM2, agg(num * 0.00064516));
				appendRow(tableLayoutRisultati, CM2, agg(num * 0.000006452));
				appendRow(tableLayoutRisultati, M2, agg(num * 0.00000000064516));
				appendRow(tableLayoutRisultati, KM2, agg(num * 0.00000000000000064516));
				appendRow(tableLayoutRisultati, MILES2, agg(num));
				appendRow(tableLayoutRisultati, INCHES2, agg(num * 0.000001));
				appendRow(tableLayoutRisultati, FEET2, agg(num * 0.000000007));
				appendRow(tableLayoutRisultati, YARDS2, agg(num * 0.0000000007716049383));
			}
			if (buttonMisura.getText().equals(FEET2)) {
				appendRow(tableLayoutRisultati, MM2, agg(num * 92903.04));
				appendRow(tableLayoutRisultati, CM2, agg(num * 929.0304));
				appendRow(tableLayoutRisultati, M2, agg(num * 0.09290304));
				appendRow(tableLayoutRisultati, KM2, agg(num * 0.000000093));
				appendRow(tableLayoutRisultati, MILES2, agg(num * 0.000000036));
				appendRow(tableLayoutRisultati, INCHES2, agg(num * 144));
				appendRow(tableLayoutRisultati, FEET2, agg(num));
				appendRow(tableLayoutRisultati, YARDS2, agg(num * 0.111111111));
			}
			if (buttonMisura.getText().equals(INCHES2)) {
				appendRow(tableLayoutRisultati, MM2, agg(num * 645.16));
				appendRow(tableLayoutRisultati, CM2, agg(num * 6.4516));
				appendRow(tableLayoutRisultati, M2, agg(num * 0.00064516));
				appendRow(tableLayoutRisultati, KM2, agg(num * 0.000000000645160));
				appendRow(tableLayoutRisultati, MILES2, agg(num * 0.0000000002490976686));
				appendRow(tableLayoutRisultati, INCHES2, agg(num));
				appendRow(tableLayoutRisultati, FEET2, agg(num * 0.006944444));
				appendRow(tableLayoutRisultati, YARDS2, agg(num * 0.000771605));
			}
			if (buttonMisura.getText().equals(YARDS2)) {
				appendRow(tableLayoutRisultati, MM2, agg(num * 836127.36));
				appendRow(tableLayoutRisultati, CM2, agg(num * 8361.2736));
				appendRow(tableLayoutRisultati, M2, agg(num * 0.83612736));
				appendRow(tableLayoutRisultati, KM2, agg(num * 0.000000836));
				appendRow(tableLayoutRisultati, MILES2, agg(num * 0.000000323));
				appendRow(tableLayoutRisultati, INCHES2, agg(num * 1296));
				appendRow(tableLayoutRisultati, FEET2, agg(num * 9));
				appendRow(tableLayoutRisultati, YARDS2, agg(num));
			}
		}
		// VOLUME
		if (buttonTipo.getText().equals(VOLUME)) {
			// mm³
			if (buttonMisura.getText().equals(MM3)) {
				appendRow(tableLayoutRisultati, MM3, agg(num));
				appendRow(tableLayoutRisultati, CM3, agg(num * 0.001));
				appendRow(tableLayoutRisultati, M3, agg(num * 0.000000001));
				appendRow(tableLayoutRisultati, L, agg(num * 0.000001));
				appendRow(tableLayoutRisultati, MILES3, agg(num * 0.0000000000000000002399127586));
				appendRow(tableLayoutRisultati, INCHES3, agg(num * 0.000061024));
				appendRow(tableLayoutRisultati, FEET3, agg(num * 0.000000035));
				appendRow(tableLayoutRisultati, YARDS3, agg(num * 0.00000000130795));
			}
			// cm³
			if (buttonMisura.getText().equals(CM3)) {
				appendRow(tableLayoutRisultati, MM3, agg(num * 1000));
				appendRow(tableLayoutRisultati, CM3, agg(num));
				appendRow(tableLayoutRisultati, M3, agg(num * 0.000001));
				appendRow(tableLayoutRisultati, L, agg(num * 0.001));
				appendRow(tableLayoutRisultati, MILES3, agg(num * 0.0000000000000002399127586));
				appendRow(tableLayoutRisultati, INCHES3, agg(num * 0.061023744));
				appendRow(tableLayoutRisultati, FEET3, agg(num * 0.000035315));
				appendRow(tableLayoutRisultati, YARDS3, agg(num * 0.000001308));
			}
			// m³
			if (buttonMisura.getText().equals(M3)) {
				appendRow(tableLayoutRisultati, MM3, agg(num * 1000000000));
				appendRow(tableLayoutRisultati, CM3, agg(num * 1000000));
				appendRow(tableLayoutRisultati, M3, agg(num));
				appendRow(tableLayoutRisultati, L, agg(num * 1000));
				appendRow(tableLayoutRisultati, MILES3, agg(num * 0.0000000002399127586));
				appendRow(tableLayoutRisultati, INCHES3, agg(num * 61023.744094732));
				appendRow(tableLayoutRisultati, FEET3, agg(num * 35.314666721));
				appendRow(tableLayoutRisultati, YARDS3, agg(num * 1.307950619));
			}
			// L
			if (buttonMisura.getText().equals(L)) {
				appendRow(tableLayoutRisultati, MM3, agg(num * 1000000));
				appendRow(tableLayoutRisultati, CM3, agg(num * 1000));
				appendRow(tableLayoutRisultati, M3, agg(num * 0.001));
				appendRow(tableLayoutRisultati, L, agg(num));
				appendRow(tableLayoutRisultati, MILES3, agg(num * 0.0000000000002399127586));
				appendRow(tableLayoutRisultati, INCHES3, agg(num * 61.023744095));
				appendRow(tableLayoutRisultati, FEET3, agg(num * 0.035314667));
				appendRow(tableLayoutRisultati, YARDS3, agg(num * 0.001307951));
			}
			// miles³
			if (buttonMisura.getText().equals(MILES3)) {
				// Several of these literals exceed the int range and carry a d suffix so they
				// compile as doubles.
				appendRow(tableLayoutRisultati, MM3, agg(num * 4168181825000000000d));
				appendRow(tableLayoutRisultati, CM3, agg(num * 4168181825000000d));
				appendRow(tableLayoutRisultati, M3, agg(num * 4168181825.4406));
				appendRow(tableLayoutRisultati, L, agg(num * 4168181825000d));
				appendRow(tableLayoutRisultati, MILES3, agg(num));
				appendRow(tableLayoutRisultati, INCHES3, agg(num * 254358061100000d));
				appendRow(tableLayoutRisultati, FEET3, agg(num * 147197952000d));
				// The f suffix makes this a float literal, so the product is computed in float
				// precision before agg widens it to double.
				appendRow(tableLayoutRisultati, YARDS3, agg(num * 5451776000f));
			}
			// FEET³
			if (buttonMisura.getText().equals(FEET3)) {
				appendRow(tableLayoutRisultati, MM3, agg(num * 28316846.592));
				appendRow(tableLayoutRisultati, CM3, agg(num * 28316.846592));
				appendRow(tableLayoutRisultati, M3, agg(num * 0.028316847));
				appendRow(tableLayoutRisultati, L, agg(num * 28.316846592));
				appendRow(tableLayoutRisultati, MILES3, agg(num * 0.00000000000679357278));
				appendRow(tableLayoutRisultati, INCHES3, agg(num * 1728));
				appendRow(tableLayoutRisultati, FEET3, agg(num));
				appendRow(tableLayoutRisultati, YARDS3, agg(num * 0.037037037));
			}
			// INCHES³
			if (buttonMisura.getText().equals(INCHES3)) {
				appendRow(tableLayoutRisultati, MM3, agg(num * 16387.064));
				appendRow(tableLayoutRisultati, CM3, agg(num * 16.387064));
				appendRow(tableLayoutRisultati, M3, agg(num * 0.000016387));
				appendRow(tableLayoutRisultati, L, agg(num * 0.016387064));
				appendRow(tableLayoutRisultati, MILES3, agg(num * 0.000000000000003931465729));
				appendRow(tableLayoutRisultati, INCHES3, agg(num));
				appendRow(tableLayoutRisultati, FEET3, agg(num * 0.000578704));
				appendRow(tableLayoutRisultati, YARDS3, agg(num * 0.0000214330));
			}
			// YARDS³
			if (buttonMisura.getText().equals(YARDS3)) {
				appendRow(tableLayoutRisultati, MM3, agg(num * 764554857.984));
				appendRow(tableLayoutRisultati, CM3, agg(num * 764554.857984));
				appendRow(tableLayoutRisultati, M3, agg(num * 0.764554858));
				appendRow(tableLayoutRisultati, L, agg(num * 764.554857984));
				appendRow(tableLayoutRisultati, MILES3, agg(num * 0.0000000001834264651));
				appendRow(tableLayoutRisultati, INCHES3, agg(num * 46656));
				appendRow(tableLayoutRisultati, FEET3, agg(num * 27));
				appendRow(tableLayoutRisultati, YARDS3, agg(num));
			}
		}
		// WEIGHT
		if (buttonTipo.getText().equals(WEIGHT)) {
			// g
			if (buttonMisura.getText().equals(G)) {
				// Unlike the length, area and volume tables, each weight block lists the selected
				// unit first and the others after it. Row order therefore follows the chosen unit.
				appendRow(tableLayoutRisultati, G, agg(num));
				appendRow(tableLayoutRisultati, MG, agg(num * 1000));
				appendRow(tableLayoutRisultati, KILOGRAMS, agg(num * 0.001));
				appendRow(tableLayoutRisultati, POUNDS, agg(num * 0.002205));
				appendRow(tableLayoutRisultati, GRAINS, agg(num * 15.432));
				appendRow(tableLayoutRisultati, OUNCES, agg(num * 0.035275));
			}
			// mg
			if (buttonMisura.getText().equals(MG)) {
				appendRow(tableLayoutRisultati, MG, agg(num));
				appendRow(tableLayoutRisultati, G, agg(num * 0.001));
				appendRow(tableLayoutRisultati, KILOGRAMS, agg(num * 0.000001));
				appendRow(tableLayoutRisultati, POUNDS, agg(num * 0.00000220462));
				appendRow(tableLayoutRisultati, GRAINS, agg(num * 0.015432));
				appendRow(tableLayoutRisultati, OUNCES, agg(num * 0.000035));
			}
			// kg
			if (buttonMisura.getText().equals(KILOGRAMS)) {
				// For example, 2 kg gives 2000.0 g here in float arithmetic, and about 4.409 on
				// the pounds row in double arithmetic.
				appendRow(tableLayoutRisultati, KILOGRAMS, agg(num));
				appendRow(tableLayoutRisultati, G, agg(num * 1000));
				appendRow(tableLayoutRisultati, MG, agg(num * 1000000));
				appendRow(tableLayoutRisultati, POUNDS, agg(num * 2.20462262));
				appendRow(tableLayoutRisultati, GRAINS, agg(num * 15432.3584));
				appendRow(tableLayoutRisultati, OUNCES, agg(num * 35.2739619));
			}
			// Pounds
			if (buttonMisura.getText().equals(POUNDS)) {
				appendRow(tableLayoutRisultati, POUNDS, agg(num));
				appendRow(tableLayoutRisultati, G, agg(num * 453.583308));
				appendRow(tableLayoutRisultati, MG, agg(num * 453583.308134));
				appendRow(tableLayoutRisultati, KILOGRAMS, agg(num * 0.45359237));
				appendRow(tableLayoutRisultati, GRAINS, agg(num * 7000));
				appendRow(tableLayoutRisultati, OUNCES, agg(num * 16));
			}
			// Grains
			if (buttonMisura.getText().equals(GRAINS)) {
				appendRow(tableLayoutRisultati, GRAINS, agg(num));
				appendRow(tableLayoutRisultati, G, agg(num * 0.0648));
				appendRow(tableLayoutRisultati, MG, agg(num * 64.800415));
				appendRow(tableLayoutRisultati, KILOGRAMS, agg(num * 0.000064799));
				appendRow(tableLayoutRisultati, POUNDS, agg(num * 0.000142857143));
				appendRow(tableLayoutRisultati, OUNCES, agg(num * 0.00228571429));
			}
			// ounces
			if (buttonMisura.getText().equals(OUNCES)) {
				appendRow(tableLayoutRisultati, OUNCES, agg(num));
				appendRow(tableLayoutRisultati, G, agg(num * 28.348957));
				appendRow(tableLayoutRisultati, MG, agg(num * 28348.956758));
				appendRow(tableLayoutRisultati, KILOGRAMS, agg(num * 0.0283495231));
				appendRow(tableLayoutRisultati, POUNDS, agg(num * 0.0625));
				appendRow(tableLayoutRisultati, GRAINS, agg(num * 437.5));
			}
		}
		// TEMPERATURE
		if (buttonTipo.getText().equals(TEMPERATURE)) {
			// celsius
			if (buttonMisura.getText().equals(CELSIUS)) {
				// The source row uses String.valueOf on the float itself rather than agg, so 0.1
				// prints as 0.1 here, not as the widened double.
				appendRow(tableLayoutRisultati, CELSIUS, String.valueOf(num));
				// The whole expression is float: 100 gives 9·100/5+32 = 212.0.
				appendRow(tableLayoutRisultati, FAHRENHEIT,
						agg(9f * num / 5f + 32));

			}
			// fahrenheit
			if (buttonMisura.getText().equals(FAHRENHEIT)) {
				appendRow(tableLayoutRisultati, FAHRENHEIT, String.valueOf(num));
				// num - 32 is computed in float and then multiplied by the double 5/9. An input of
				// 32 gives 0.0, and 212 gives a value of about 100.
				appendRow(tableLayoutRisultati, CELSIUS,
						agg((5d / 9d) * (num - 32)));
			}
		}
	}

	/**
	 * Creo il menù popup
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is rebuilt from scratch on each opening, so its items always reflect the
		// current bottone and quantity label.
		super.onCreateContextMenu(menu, v, menuInfo);
		// bottone was set by the click listener just before openContextMenu. 0 lists the
		// quantities and 1 lists the units.
		if (bottone == 0) {
			menu.setHeaderTitle("Select");
			// Group 0 marks a quantity choice. onContextItemSelected only tests for group 0, so
			// the other group numbers below only need to be non-zero. The item id is the button's
			// view id, which the handler does not read.
			menu.add(0, v.getId(), 0, LENGHT);
			menu.add(0, v.getId(), 0, AREA);
			menu.add(0, v.getId(), 0, VOLUME);
			menu.add(0, v.getId(), 0, WEIGHT);
			menu.add(0, v.getId(), 0, TEMPERATURE);
		} else if (bottone == 1) {
			// The unit list is picked by comparing the quantity label with the localized names
			// loaded in onCreate.
			if (buttonTipo.getText().equals(LENGHT)) {
				menu.setHeaderTitle(LENGHT);
				menu.add(1, v.getId(), 0, MM);
				menu.add(1, v.getId(), 0, CM);
				menu.add(1, v.getId(), 0, M);
				menu.add(1, v.getId(), 0, KM);
				menu.add(1, v.getId(), 0, MILES);
				menu.add(1, v.getId(), 0, INCHES);
				menu.add(1, v.getId(), 0, FEET);
				menu.add(1, v.getId(), 0, YARDS);
			}
			if (buttonTipo.getText().equals(AREA)) {
				menu.setHeaderTitle(AREA);
				menu.add(2, v.getId(), 0, MM2);
				menu.add(2, v.getId(), 0, CM2);
				menu.add(2, v.getId(), 0, M2);
				menu.add(2, v.getId(), 0, KM2);
				menu.add(2, v.getId(), 0, FEET2);
				menu.add(2, v.getId(), 0, INCHES2);
				menu.add(2, v.getId(), 0, YARDS2);
			}
			if (buttonTipo.getText().equals(VOLUME)) {
				menu.setHeaderTitle(VOLUME);
				menu.add(2, v.getId(), 0, MM3);
				menu.add(2, v.getId(), 0, CM3);
				menu.add(2, v.getId(), 0, M3);
				menu.add(2, v.getId(), 0, L);
				menu.add(2, v.getId(), 0, FEET3);
				menu.add(2, v.getId(), 0, INCHES3);
				menu.add(2, v.getId(), 0, YARDS3);
			}
			if (buttonTipo.getText().equals(WEIGHT)) {
				menu.setHeaderTitle(WEIGHT);
				menu.add(3, v.getId(), 0, MG);
				menu.add(3, v.getId(), 0, G);
				menu.add(3, v.getId(), 0, KILOGRAMS);
				menu.add(3, v.getId(), 0, POUNDS);
				menu.add(3, v.getId(), 0, OUNCES);
				menu.add(3, v.getId(), 0, GRAINS);
			}
			if (buttonTipo.getText().equals(TEMPERATURE)) {
				menu.setHeaderTitle(TEMPERATURE);
				menu.add(4, v.getId(), 0, CELSIUS);
				menu.add(4, v.getId(), 0, FAHRENHEIT);
			}
		}
	}

	/**
	 * Quando premo sull'elemento del menù
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// A quantity choice also resets the unit to that quantity's default. This keeps
		// buttonMisura holding a symbol that one block in converti matches.
		if (item.getGroupId() == 0) {
			buttonTipo.setText(item.getTitle());
			if (item.getTitle().equals(LENGHT))
				buttonMisura.setText(M);
			if (item.getTitle().equals(AREA))
				buttonMisura.setText(M2);
			if (item.getTitle().equals(VOLUME))
				buttonMisura.setText(M3);
			if (item.getTitle().equals(WEIGHT))
				buttonMisura.setText(KILOGRAMS);
			if (item.getTitle().equals(TEMPERATURE))
				buttonMisura.setText(CELSIUS);
		} else {
			// Any non-zero group is a unit choice, and only the unit label changes.
			buttonMisura.setText(item.getTitle());
		}
		// The table is recomputed with the last parsed num, so a change of menu choice needs no
		// new typing.
		converti();
		// Returning true consumes the selection.
		return true;
	}

	/**
	 * utility varia: converte il valore in stringa
	 */
	String agg(double d) {
		// Double.toString uses E notation below 10^-3 and from 10^7 upward. For example, 0.0001
		// prints as 1.0E-4 and 1e12 prints as 1.0E12.
		return String.valueOf(d);
	}

	/**
	 * metodo che serve ad aggiungere la riga alla tabella
	 */
	private void appendRow(TableLayout tl, String tipo, String misura) {

		// Fresh views are built for every row, because converti clears the table and rebuilds it
		// on each call.
		TableRow tr = new TableRow(this);
		TextView label = new TextView(this);
		// The colour is copied at creation, so a row shows the theme colour in force when it was
		// appended.
		label.setTextColor(coloreTestoRisultati);
		label.setText(tipo);
		label.setPadding(3, 3, 3, 3);
		// setTextSize with one argument is in scaled pixels, so rows scale with the user's font
		// setting.
		label.setTextSize(20);

		TextView valore = new TextView(this);
		valore.setTextColor(coloreTestoRisultati);
		valore.setText(misura);
		valore.setPadding(3, 3, 3, 3);
		valore.setTextSize(20);
		// Right gravity lines up the values at the right edge of their column.
		valore.setGravity(Gravity.TOP | Gravity.RIGHT);

		// transfer label
		tr.addView(label, new TableRow.LayoutParams(1));

		// transfer message
		tr.addView(valore, new TableRow.LayoutParams());

		// Rows are appended at the end, so the table order is the call order in converti.
		tl.addView(tr, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Si occupa di gestire l'evento del tasto premuto. Al momento, viene
	 * utilizzato soltanto per simulare il comportamento del tasto back-button
	 * come finish().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeatCount 0 reacts only to the first down event, so holding the back key
		// finishes once. All other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Questo metodo viene utilizzato per cambiare il tema
	 */
	private void cambiaTema() {
		Intent i = getIntent();
		// The extra key is the package name followed by .tema. A missing extra yields 0, which
		// selects the dark theme.
		int tema = i.getIntExtra(getPackageName() + ".tema", 0);
		Log.i("tema", String.valueOf(tema));
		// Only 0 and 1 are handled. Any other value leaves the XML colours as they are and
		// coloreTestoRisultati at its initial 0.
		switch (tema) {
		// tema scuro
		case 0:
			linearLayoutCoverter.setBackgroundColor(Color.parseColor("#202020"));
			buttonMisura.setBackgroundResource(R.color.button_scuro);
			buttonTipo.setBackgroundResource(R.color.button_scuro);
			editTextValore.setBackgroundResource(R.color.button_scuro);

			editTextValore.setTextColor(Color.parseColor("#f8f8f8"));
			buttonMisura.setTextColor(Color.parseColor("#f8f8f8"));
			buttonTipo.setTextColor(Color.parseColor("#f8f8f8"));
			// Result rows take this colour through appendRow, while the buttons and field are
			// coloured directly above.
			coloreTestoRisultati = Color.parseColor("#ffffff");
			break;
		// tema chiaro
		case 1:
			linearLayoutCoverter.setBackgroundColor(Color.parseColor("#f5f5f5"));
			buttonMisura.setBackgroundResource(R.color.button_chiaro_1);
			buttonMisura.setTextColor(Color.parseColor("#404040"));
			buttonTipo.setTextColor(Color.parseColor("#404040"));
			buttonTipo.setBackgroundResource(R.color.button_chiaro_1);
			editTextValore.setBackgroundResource(R.color.button_chiaro_1);
			editTextValore.setTextColor(Color.parseColor("#404040"));
			coloreTestoRisultati = Color.parseColor("#151515");
			break;
		}
	}
}
