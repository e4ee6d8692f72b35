/*
 * Converts a typed integer into words in one of four languages and into Roman numerals, and offers
 * a second screen for building Roman numerals from letter keys. numeri() inflates the number
 * screen and wires its listeners; romani() does the same for the Roman screen after the Roman
 * field is clicked, and clicking the raw Roman input there returns to numeri(). The fields lin,
 * num and origVal carry the language, the last parsed number and the last typed text across screen
 * rebuilds. vista records which screen is shown, so cambiaTema and onMenuOpened act on the right
 * views.
 */
package it.utilitas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.utilitas.numeri.Lettere;
import it.utilitas.numeri.LettereEng;
import it.utilitas.numeri.LettereEsp;
import it.utilitas.numeri.LettereFra;
import it.utilitas.numeri.RomanNumeral;
import it.utilitas.numeri.Romani;

import java.util.Locale;

public class NumeriActivity extends Activity {

	TextView lettere, numeri, romani, titolo, lettereR, numeriR, romaniR,
			titoloR, iR, vR, xR, lR, cR, dR, mR, cancR;
	/**
	 * Two-letter language code; any value other than en, fr, it or es is treated as English by
	 * Lingua.toLingua.
	 */
	String lin = "en";
	String valore = "0";
	/**
	 * Last value parsed from the number field; it keeps its previous value when parsing fails.
	 */
	Integer num = 0;
	/**
	 * Last raw text of the number field, written back into the field each time numeri() rebuilds
	 * the screen, so the value survives a trip through the Roman screen.
	 */
	String origVal = "0";

	LinearLayout numeriLayout, romaniLayout;
	/**
	 * True while the number layout is shown and false on the Roman layout; cambiaTema chooses
	 * which views to style by it, and onMenuOpened allows the menu only when it is true.
	 */
	boolean vista = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		numeri();
	}

	/**
	 * Inflates the number layout, takes the language from the default locale, styles the views,
	 * restores origVal and renders the words, then attaches the listeners.
	 */
	private void numeri() {
		vista = true;
		setContentView(R.layout.numeri);
		numeriLayout = (LinearLayout) findViewById(R.id.NumeriLayout);
		setContentView(R.layout.numeri);
		numeriLayout = (LinearLayout) findViewById(R.id.NumeriLayout);

		// Keeps the first two characters of the locale string, so "it_IT" gives "it" and "en_US"
		// gives "en".
		lin = Locale.getDefault().toString().substring(0, 2);
		lettere = (TextView) findViewById(R.id.textViewLettere);
		numeri = (TextView) findViewById(R.id.editTextNumeri);
		titolo = (TextView) findViewById(R.id.ButtonNumeriTitolo);
		romani = (TextView) findViewById(R.id.textViewRomani);
		// Must follow the lookups above, because with vista true cambiaTema styles exactly these
		// views.
		cambiaTema();

		// The text watcher is attached only further down, so this restore does not reparse;
		// cambiaLingua then renders words from the num kept from the last successful parse.
		numeri.setText(origVal);

		cambiaLingua();

		numeri.setOnClickListener(new View.OnClickListener() {
			// Read once, when the listener is built; each click compares this same snapshot with
			// the current origVal before clearing the field.
			String testoIniziale = numeri.getText().toString();

			public void onClick(View v) {
				if (testoIniziale.equals(origVal)) {
					numeri.setText("");
				}

			}
		});
		numeri.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {

				// origVal takes the raw text before parsing, so it keeps even unparsable text.
				// Empty text, letters or a number beyond int range make parseInt throw, and both
				// outputs are blanked while num keeps its old value.
				try {
					origVal = s.toString();
					num = Integer.parseInt(s.toString());
					cambiaLingua();

					// The inner try keeps the words on screen when only the Roman conversion
					// throws; just the Roman field is emptied then.
					try {
						romani.setText(Romani.int2roman(num));
					} catch (Exception f) {
						romani.setText("");
					}

				} catch (Exception e) {
					lettere.setText("");
					romani.setText("");
				}

			}
		});

		romani.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				romaniLayout = (LinearLayout) findViewById(R.id.romaniLayout);

				// romani() looks its views up in the current content view, so this layout must be
				// inflated first.
				setContentView(R.layout.roman);
				romani();
			}

		});

		// Each tap moves the language it, en, es, fr and back to it; any other code, such as "de"
		// from the locale, jumps to es. The words are then rendered again.
		lettere.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (lin.equals("it")) {
					lin = "en";
				} else if (lin.equals("en")) {
					lin = "es";
				} else if (lin.equals("es")) {
					lin = "fr";
				} else if (lin.equals("fr")) {
					lin = "it";
				} else
					lin = "es";
				cambiaLingua();

			}

		});
		// Copies the words to the clipboard; returning true consumes the long press so the
		// language-cycling click does not also fire.
		lettere.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText("" + lettere.getText());
				Toast.makeText(getApplicationContext(), "copied",
						Toast.LENGTH_LONG).show();
				return true;
			}
		});

	}

	/**
	 * Binds the Roman screen and seeds it from the number screen's views. romaniR accumulates the
	 * raw keys pressed, lettereR shows the RomanNumeral form of that input, and numeriR shows its
	 * integer value.
	 */
	private void romani() {
		vista = false;
		romaniLayout = (LinearLayout) findViewById(R.id.RomaniLayout);

		lettereR = (TextView) findViewById(R.id.textViewLettereR);
		numeriR = (TextView) findViewById(R.id.editTextNumeriR);
		titoloR = (TextView) findViewById(R.id.ButtonNumeriTitoloR);
		romaniR = (TextView) findViewById(R.id.textViewRomaniR);
		titoloR.setText("Roman");
		numeriR.setText(numeri.getText());
		romaniR.setText(romani.getText());
		// lettereR starts with the Roman text too, not the words.
		lettereR.setText(romani.getText());

		iR = (TextView) findViewById(R.id.iR);
		vR = (TextView) findViewById(R.id.vR);
		xR = (TextView) findViewById(R.id.xR);
		lR = (TextView) findViewById(R.id.lR);
		cR = (TextView) findViewById(R.id.cR);
		dR = (TextView) findViewById(R.id.dR);
		mR = (TextView) findViewById(R.id.mR);
		cancR = (TextView) findViewById(R.id.cancR);
		// vista is false here, so the Roman views are styled; this must come after every lookup,
		// including the key views that theme 1 colours.
		cambiaTema();

		// Each letter key appends its letter to the raw input and recomputes both derived fields;
		// numeriR is taken from the normalized text, not from the raw keys.
		iR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				romaniR.setText(romaniR.getText() + "I");
				lettereR.setText("" + normalizzaRomani(romaniR.getText() + ""));
				numeriR.setText("" + daRomaniaNumeri(lettereR.getText() + ""));

			}

		});

		vR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				romaniR.setText(romaniR.getText() + "V");
				lettereR.setText("" + normalizzaRomani(romaniR.getText() + ""));
				numeriR.setText("" + daRomaniaNumeri(lettereR.getText() + ""));

			}

		});

		xR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				romaniR.setText(romaniR.getText() + "X");
				lettereR.setText("" + normalizzaRomani(romaniR.getText() + ""));
				numeriR.setText("" + daRomaniaNumeri(lettereR.getText() + ""));

			}

		});

		lR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				romaniR.setText(romaniR.getText() + "L");
				lettereR.setText("" + normalizzaRomani(romaniR.getText() + ""));
				numeriR.setText("" + daRomaniaNumeri(lettereR.getText() + ""));

			}

		});

		cR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				romaniR.setText(romaniR.getText() + "C");
				lettereR.setText("" + normalizzaRomani(romaniR.getText() + ""));
				numeriR.setText("" + daRomaniaNumeri(lettereR.getText() + ""));

			}

		});

		dR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				romaniR.setText(romaniR.getText() + "D");
				lettereR.setText("" + normalizzaRomani(romaniR.getText() + ""));
				numeriR.setText("" + daRomaniaNumeri(lettereR.getText() + ""));

			}

		});

		mR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				romaniR.setText(romaniR.getText() + "M");
				lettereR.setText("" + normalizzaRomani(romaniR.getText() + ""));
				numeriR.setText("" + daRomaniaNumeri(lettereR.getText() + ""));

			}

		});

		// Removes the last raw letter and recomputes the derived fields; on empty input nothing
		// changes.
		cancR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (romaniR.getText().length() > 0) {

					romaniR.setText(romaniR.getText().subSequence(0,
							romaniR.getText().length() - 1));
					lettereR.setText("" + normalizzaRomani(romaniR.getText() + ""));
					numeriR.setText("" + daRomaniaNumeri(lettereR.getText() + ""));
				}
			}

		});

		// Replaces the raw input with its normalized form; the derived fields already match it.
		lettereR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				romaniR.setText(lettereR.getText());

			}

		});

		lettereR.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText("" + lettereR.getText());
				Toast.makeText(getApplicationContext(), "copied",
						Toast.LENGTH_LONG).show();
				return true;
			}
		});

		// Rebuilds the number screen with its watcher attached. Setting the number text last fires
		// afterTextChanged, which reparses the value and recomputes the words and the Roman field
		// from it.
		romaniR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				numeri();
				romani.setText(lettereR.getText());
				numeri.setText(numeriR.getText());

			}

		});
	}

	/**
	 * Returns RomanNumeral's string form of the input, or "" when its constructor throws
	 * NumberFormatException; other exceptions propagate.
	 */
	private String normalizzaRomani(String romani) {
		String s = "";
		try {
			s = new RomanNumeral(romani).toString();
		} catch (NumberFormatException e) {
			return "";

		}
		return s;
	}

	/**
	 * Returns the integer value of the input, or 0 when RomanNumeral throws NumberFormatException.
	 */
	private int daRomaniaNumeri(String romani) {
		int i = 0;
		try {
			i = new RomanNumeral(romani).toInt();
		} catch (NumberFormatException e) {
			return 0;

		}
		return i;
	}

	/**
	 * A first Back press finishes the activity; repeats of a held key and any other key get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Maps lin codes to converters; toLingua returns en for any unknown code, and for null as
	 * well, since the resulting exception is caught.
	 */
	public enum Lingua {
		en, fr, it, es;
		public static Lingua toLingua(String str) {
			try {
				return valueOf(str);
			} catch (Exception ex) {
				return en;
			}
		}
	}

	/**
	 * Picks the converter and title by lin and writes the words for num, the last successfully
	 * parsed value, into lettere.
	 */
	private void cambiaLingua() {

		switch (Lingua.toLingua(lin)) {
		case en:
			valore = LettereEng.convert(num);
			titolo.setText(getString(R.string.numbers_english));
			break;
		case fr:
			valore = LettereFra.convert(num);
			titolo.setText(getString(R.string.numbers_french));
			break;
		case it:
			valore = Lettere.NumberiALettere(num);
			titolo.setText(getString(R.string.numbers_italian));
			break;
		case es:
			valore = LettereEsp.convertNumberToLetter(num);
			titolo.setText(getString(R.string.numbers_spanish));
			break;
		}

		lettere.setText(valore);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.numeri, menu);
		return true;
	}

	/**
	 * The menu opens only on the number screen; returning false keeps it closed on the Roman
	 * screen.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (vista)
			return true;
		return false;

	}

	/**
	 * Each language item sets lin and renders again; any other item resets to English and defers
	 * to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.italian:
			lin = "it";
			cambiaLingua();
			break;
		case R.id.english:
			lin = "en";
			cambiaLingua();
			break;
		case R.id.spanish:
			lin = "es";
			cambiaLingua();
			break;
		case R.id.french:
			lin = "fr";
			cambiaLingua();
			break;
		default:
			lin = "en";
			cambiaLingua();
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Reads the theme index from the intent extra keyed by the package name plus ".tema", default
	 * 0, and styles the number or Roman views according to vista. Indexes other than 0 and 1 leave
	 * the layout's own styling.
	 */
	private void cambiaTema() {
		Intent intent = getIntent();
		String pkg = getPackageName();
		int tema = intent.getIntExtra(pkg + ".tema", 0);
		Log.i("tema", tema + "");

		if (vista)
			switch (tema) {
			case 0:
				numeriLayout.setBackgroundColor(Color.parseColor("#202020"));
				titolo.setBackgroundColor(Color.parseColor("#202020"));
				titolo.setTextColor(Color.parseColor("#505050"));
				titolo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				numeri.setBackgroundColor(Color.parseColor("#282828"));
				numeri.setTextColor(Color.parseColor("#f8f8f8"));
				numeri.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				lettere.setBackgroundResource(R.color.button_chiaro);
				lettere.setTextColor(Color.parseColor("#e9e9e9"));
				romani.setBackgroundColor(Color.parseColor("#282828"));
				romani.setTextColor(Color.parseColor("#606060"));
				break;
			case 1:
				numeriLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
				titolo.setBackgroundColor(Color.parseColor("#f5f5f5"));
				titolo.setTextColor(Color.parseColor("#252525"));
				titolo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				numeri.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				numeri.setBackgroundResource(R.color.button_chiaro_1);
				lettere.setBackgroundResource(R.color.button_chiaro_1);
				lettere.setTextColor(Color.parseColor("#353535"));
				romani.setBackgroundResource(R.color.button_chiaro_1);
				romani.setTextColor(Color.parseColor("#707070"));

				break;
			}
		else
			switch (tema) {
			case 0:
				romaniLayout.setBackgroundColor(Color.parseColor("#202020"));
				titoloR.setBackgroundColor(Color.parseColor("#202020"));
				titoloR.setTextColor(Color.parseColor("#505050"));
				titoloR.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				numeriR.setBackgroundColor(Color.parseColor("#282828"));
				numeriR.setTextColor(Color.parseColor("#f8f8f8"));
				numeriR.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				lettereR.setBackgroundResource(R.color.button_chiaro);
				lettereR.setTextColor(Color.parseColor("#e9e9e9"));
				romaniR.setBackgroundColor(Color.parseColor("#282828"));
				romaniR.setTextColor(Color.parseColor("#606060"));
				break;
			// Only theme 1 recolours the letter keys; with theme 0 they keep the layout's look.
			case 1:
				romaniLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
				titoloR.setBackgroundColor(Color.parseColor("#f5f5f5"));
				titoloR.setTextColor(Color.parseColor("#252525"));
				titoloR.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				numeriR.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				numeriR.setTextColor(Color.parseColor("#252525"));
				numeriR.setBackgroundResource(R.color.button_chiaro_1);
				lettereR.setBackgroundResource(R.color.button_chiaro_1);
				lettereR.setTextColor(Color.parseColor("#353535"));
				romaniR.setBackgroundResource(R.color.button_chiaro_1);
				romaniR.setTextColor(Color.parseColor("#707070"));

				iR.setBackgroundColor(Color.parseColor("#f5f5f5"));
				iR.setTextColor(Color.parseColor("#353535"));
				vR.setBackgroundColor(Color.parseColor("#f5f5f5"));
				vR.setTextColor(Color.parseColor("#353535"));
				xR.setBackgroundColor(Color.parseColor("#f5f5f5"));
				xR.setTextColor(Color.parseColor("#353535"));
				lR.setBackgroundColor(Color.parseColor("#f5f5f5"));
				lR.setTextColor(Color.parseColor("#353535"));
				cR.setBackgroundColor(Color.parseColor("#f5f5f5"));
				cR.setTextColor(Color.parseColor("#353535"));
				dR.setBackgroundColor(Color.parseColor("#f5f5f5"));
				dR.setTextColor(Color.parseColor("#353535"));
				mR.setBackgroundColor(Color.parseColor("#f5f5f5"));
				mR.setTextColor(Color.parseColor("#353535"));
				cancR.setBackgroundColor(Color.parseColor("#f5f5f5"));

				break;
			}

	}

}
