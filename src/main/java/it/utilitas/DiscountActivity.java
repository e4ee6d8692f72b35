/*
 * Solves a discount from any two of four numbers: original price, rate as a percent, amount saved
 * and final price. Each field's TextWatcher parses its text into a float (0 when empty or
 * unparsable), records itself as lastEditedField and calls blocca(false). blocca picks the other
 * known field as targetField and, once two values are non-zero, disables the empty fields. The
 * calculate button runs calcola, which derives the missing pair from targetField and
 * lastEditedField, writes all four back and locks every field; only reset re-enables them.
 * cambiaTema sets, from an intent extra, the colors that blocca and reset reuse.
 */
package it.utilitas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DiscountActivity extends Activity {
		
	TableLayout tableLayout;
	EditText originalPriceLabel;
	EditText rateLabel;
	EditText saveLabel;
	EditText finalPriceLabel;
	Button buttonDiscountCalc;
	Button buttonDiscountReset;
	TextView originalPriceButton;
	TextView rateButton;
	TextView saveButton;
	TextView finalPriceButton;
	TextView DiscountTitolo;
	TableRow priceRow;
	TableRow rateRow;
	TableRow saveRow;
	TableRow totalRow;
	InputMethodManager imm;
	TextWatcher originalPriceLabelWatcher;
	TextWatcher rateLabelWatcher;
	TextWatcher saveLabelWatcher;
	TextWatcher finalLabelWatcher;
	/**
	 * Both are set only by cambiaTema; for a tema other than 0 or 1 they stay 0.
	 */
	int backgroundColor;
	int disabledColor;
	final float origValPrice = 0;
	final float origValRate = 0;
	final float origValSave = 0;
	final float origValTot = 0;
	/**
	 * Parsed values of the four fields, where 0 stands for an empty or unparsable field, so a real
	 * value of 0 counts as unknown. rate is a percentage, since every formula divides it by 100.
	 */
	float price = 0;
	float rate = 0;
	float save = 0;
	float total = 0;
	/**
	 * Tags compared with equals in blocca and calcola; each watcher stores its own tag in
	 * lastEditedField.
	 */
	final String PRICE = "price";
	final String RATE = "rate";
	final String SAVE = "save";
	final String TOTAL = "total";
	int editCount = 0;
	/**
	 * targetField is a known field other than the one typed last; together with lastEditedField it
	 * selects the formula in calcola.
	 */
	String targetField = PRICE;
	String lastEditedField = PRICE;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Window features must be requested before setContentView adds the content.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.discount);
	    
	    tableLayout = (TableLayout) findViewById(R.id.TableLayoutDiscount);
	    originalPriceLabel = (EditText) findViewById(R.id.EditTextDiscountOriginalPrice);
	    rateLabel = (EditText) findViewById(R.id.EditTextDiscountRate);
	    saveLabel = (EditText) findViewById(R.id.EditTextDiscountSave);
	    finalPriceLabel = (EditText) findViewById(R.id.EditTextDiscountFinalPrice);
	    buttonDiscountCalc = (Button) findViewById(R.id.ButtonDiscountCalc);
	    buttonDiscountReset = (Button) findViewById(R.id.ButtonDiscountReset);
		DiscountTitolo = (TextView) findViewById(R.id.ButtonDiscountSottoTitolo);
	    originalPriceButton = (TextView) findViewById(R.id.ButtonDiscountOriginalPriceLabel);
	    rateButton = (TextView) findViewById(R.id.ButtonDiscountRateLabel);
	    saveButton = (TextView) findViewById(R.id.ButtonDiscountSaveLabel);
	    finalPriceButton = (TextView) findViewById(R.id.ButtonDiscountFinalPriceLabel);
	    priceRow = (TableRow) findViewById(R.id.PriceRow);
	    rateRow = (TableRow) findViewById(R.id.RateRow);
	    saveRow = (TableRow) findViewById(R.id.SaveRow);
	    totalRow = (TableRow) findViewById(R.id.TotalRow);
	    // These run before the watchers are attached, so they do not count as edits.
	    originalPriceLabel.setText("");
	    rateLabel.setText("");
	    saveLabel.setText("");
	    finalPriceLabel.setText("");
	    // Needs the views found above, and must run before reset or blocca read backgroundColor
	    // and disabledColor.
	    cambiaTema();
	    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            
		buttonDiscountCalc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calcola();
			}
		});
		
		buttonDiscountReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		
		// Tapping a row label focuses its field and toggles the soft keyboard, so a second tap
		// hides a keyboard that is already showing.
		originalPriceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				originalPriceLabel.requestFocus();
				imm.toggleSoftInput(0, 0);
			}
		});
		
		rateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateLabel.requestFocus();
				imm.toggleSoftInput(0, 0);
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveLabel.requestFocus();
				imm.toggleSoftInput(0, 0);
			}
		});
		
		finalPriceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finalPriceLabel.requestFocus();
				imm.toggleSoftInput(0, 0);
			}
		});
	    
	    TextWatcher priceText = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every text change, including the setText calls in calcola and reset, so
				// those also overwrite price and lastEditedField. A string that Float.parseFloat
				// rejects, such as "" or ".", leaves price at 0.
				editCount++;
				lastEditedField = PRICE;
				try {
					price = Float.parseFloat(s.toString());
				} catch (Exception e) {
					price = 0;
				}
				
				blocca(false);
				
			}
		};
		
		originalPriceLabel.addTextChangedListener(priceText);
		
		TextWatcher rateText = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same steps as the price watcher, for the rate field.
				editCount++;
				lastEditedField = RATE;
				try {
					rate = Float.parseFloat(s.toString());
				} catch (Exception e) {
					rate = 0;
				}
				
				blocca(false);
				
			}
		};
		
		rateLabel.addTextChangedListener(rateText);
		
		TextWatcher saveText = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same steps as the price watcher, for the amount saved.
				editCount++;
				lastEditedField = SAVE;
				try {
					save = Float.parseFloat(s.toString());
				} catch (Exception e) {
					save = 0;
				}
				blocca(false);
			}
		};
		
		saveLabel.addTextChangedListener(saveText);
		
		TextWatcher totalText = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same steps as the price watcher, for the final price.
				editCount++;
				lastEditedField = TOTAL;
				try {
					total = Float.parseFloat(s.toString());
				} catch (Exception e) {
					total = 0;
				}
				blocca(false);
			}
		};
		
		finalPriceLabel.addTextChangedListener(totalText);
	}

	// Once two values are known, disables the still empty fields (or all of them when tutto is set)
	private void blocca(boolean tutto) {
		// Counts the non-zero values. targetField ends as the last non-zero field, in price, rate,
		// save, total order, that is not lastEditedField. For example, typing price 80 and then
		// rate 25 leaves targetField as PRICE.
		int blocco = 0;
		
		if (price != 0) {
			blocco++;
			if (!lastEditedField.equals(PRICE)) {
				targetField = PRICE;
			}
		}
		if (rate != 0) {
			blocco++;
			if (!lastEditedField.equals(RATE)) {
				targetField = RATE;
			}
		}
		if (save != 0) {
			blocco++;
			if (!lastEditedField.equals(SAVE)) {
				targetField = SAVE;
			}
		}
		if (total != 0) {
			blocco++;
			if (!lastEditedField.equals(TOTAL)) {
				targetField = TOTAL;
			}
		}
		
		// Only disables and never re-enables, so clearing a field later leaves the others greyed
		// until reset. With tutto every field is locked, as calcola does after filling them all.
		if (blocco >= 2 || tutto) {
			if (price == 0 || tutto) {
				originalPriceLabel.setEnabled(false);
				originalPriceButton.setEnabled(false);
				originalPriceLabel.setBackgroundColor(disabledColor);
				originalPriceButton.setBackgroundColor(disabledColor);
			}
			if (rate == 0 || tutto) {
				rateLabel.setEnabled(false);
				rateButton.setEnabled(false);
				rateLabel.setBackgroundColor(disabledColor);
				rateButton.setBackgroundColor(disabledColor);
			}
			if (save == 0 || tutto) {
				saveLabel.setEnabled(false);
				saveButton.setEnabled(false);
				saveLabel.setBackgroundColor(disabledColor);
				saveButton.setBackgroundColor(disabledColor);
			}
			if (total == 0 || tutto) {
				finalPriceLabel.setEnabled(false);
				finalPriceButton.setEnabled(false);
				finalPriceLabel.setBackgroundColor(disabledColor);
				finalPriceButton.setBackgroundColor(disabledColor);
			}
		}		
	}

	/**
	 * Returns to the empty state. The values are zeroed before the setText calls because each
	 * setText fires its watcher, whose blocca(false) must count fewer than two values. Otherwise,
	 * with rate and save still non-zero while the price watcher ran, price would be disabled
	 * again. Those watchers also leave lastEditedField as TOTAL.
	 */
	private void reset() {
		targetField = PRICE;
		lastEditedField = PRICE;
		price = 0;
		rate = 0;
		save = 0;
		total = 0;
		originalPriceLabel.setText("");
		rateLabel.setText("");
		saveLabel.setText("");
		finalPriceLabel.setText("");
		originalPriceLabel.requestFocus();
		originalPriceLabel.setBackgroundColor(backgroundColor);
		rateLabel.setBackgroundColor(backgroundColor);
		saveLabel.setBackgroundColor(backgroundColor);
		finalPriceLabel.setBackgroundColor(backgroundColor);
		originalPriceButton.setBackgroundColor(backgroundColor);
		rateButton.setBackgroundColor(backgroundColor);
		saveButton.setBackgroundColor(backgroundColor);
		finalPriceButton.setBackgroundColor(backgroundColor);
		// Re-enabling comes last, after the watchers' blocca calls have run on all-zero values.
		originalPriceLabel.setEnabled(true);
		rateLabel.setEnabled(true);
		saveLabel.setEnabled(true);
		finalPriceLabel.setEnabled(true);
		originalPriceButton.setEnabled(true);
		rateButton.setEnabled(true);
		saveButton.setEnabled(true);
		finalPriceButton.setEnabled(true);
	}

	// With exactly two known values, derives the other two from them
	private void calcola() {
		// Same count as in blocca, so targetField becomes the other known field when
		// lastEditedField is one of the two.
		int blocco = 0;
		if (price != 0) {
			blocco++;
			if (!lastEditedField.equals(PRICE)) {
				targetField = PRICE;
			}
		}
		if (rate != 0) {
			blocco++;
			if (!lastEditedField.equals(RATE)) {
				targetField = RATE;
			}
		}
		if (save != 0) {
			blocco++;
			if (!lastEditedField.equals(SAVE)) {
				targetField = SAVE;
			}
		}
		if (total != 0) {
			blocco++;
			if (!lastEditedField.equals(TOTAL)) {
				targetField = TOTAL;
			}
		}
		
		// With two non-zero values at least one differs from lastEditedField and becomes
		// targetField, so target and last always differ. Exactly one of the twelve branches below
		// matches.
		if (blocco == 2) {
			
			if (targetField.equals(PRICE)) {
				if (lastEditedField.equals(RATE)) {
					// Example: price 80 and rate 25 give save 80*25/100 = 20 and total 80 - 20 =
					// 60.
					save = (price * rate) / 100f;
					total = price - save;
				}
				if (lastEditedField.equals(SAVE)) {
					rate = (save * 100f) / price;
					total = price - save;
				}
				if (lastEditedField.equals(TOTAL)) {
					save = price - total;
					rate = (save * 100f) / price;
				}
			}
			if (targetField.equals(RATE)) {
				if (lastEditedField.equals(PRICE)) {
					save = (price * rate) / 100f;
					total = price - save;
				}
				if (lastEditedField.equals(SAVE)) {
					price = (save * 100f) / rate;
					total = price - save;
				}
				if (lastEditedField.equals(TOTAL)) {
					// Inverts total = price*(100-rate)/100: total 60 at rate 25 gives price
					// 6000/75 = 80 and save 20.
					price = (total * 100f) / (100f - rate);
					save = price - total;
				}
			}
			
			if (targetField.equals(SAVE)) {
				if (lastEditedField.equals(PRICE)) {
					rate = (save * 100f) / price;
					total = price - save;
				}
				if (lastEditedField.equals(RATE)) {
					// Save 20 at rate 25 means 20 is 25% of the price, so price = 2000/25 = 80 and
					// total = 60.
					price = (save * 100f) / rate;
					total = price - save;
				}
				if (lastEditedField.equals(TOTAL)) {
					// Total 60 and save 20 give price 80 and rate 2000/80 = 25.
					price = total + save;
					rate = (save * 100f) / price;
				}
			}
			
			if (targetField.equals(TOTAL)) {
				if (lastEditedField.equals(PRICE)) {
					save = price - total;
					rate = (save * 100f) / price;
				}
				if (lastEditedField.equals(RATE)) {
					price = (total * 100f) / (100f - rate);
					save = price - total;
				}
				if (lastEditedField.equals(SAVE)) {
					price = total + save;
					rate = (save * 100f) / price;
				}
			}
			
			// Each setText fires that field's watcher, which re-parses the rounded text, so the
			// stored floats become the two-decimal values shown (rate 33.3333 becomes 33.33).
			// Afterwards lastEditedField is TOTAL.
			originalPriceLabel.setText(trimTrailingZeros(price));
			rateLabel.setText(trimTrailingZeros(rate));
			saveLabel.setText(trimTrailingZeros(save));
			finalPriceLabel.setText(trimTrailingZeros(total));
			// Locks all four fields until reset.
			blocca(true);
		}
		
		// Leaves targetField equal to the last edited field; the next count overwrites it whenever
		// another non-zero field exists.
		targetField = lastEditedField;
	}
	
	private static String trimTrailingZeros(float number) {
	    // The result has at most two decimals and no trailing zeros: 19.999 becomes "20", and 7.5
	    // stays "7.5". The separator is always a point, as the watchers' Float.parseFloat reads.
	    DecimalFormat dec = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
	    String format = dec.format(number);
	    if ( format.endsWith(".0") ) {
	        format = format.substring(0,format.length()-2);
	    }
	    return format;
	}

	private void cambiaTema() {
		Intent intent = getIntent();
		String PACKAGE_NAME = getPackageName();
		// The extra is named after the package plus ".tema" and defaults to 0.
		int tema = intent.getIntExtra(PACKAGE_NAME + ".tema", 0);
		// Case 0 and case 1 each set one palette on the table, fields, labels, buttons and
		// subtitle. Any other value changes nothing and leaves both stored colors at 0.
		switch(tema) {
		case 0:
			disabledColor = Color.parseColor("#282828");
			backgroundColor = Color.parseColor("#202020");
			tableLayout.setBackgroundColor(Color.parseColor("#202020"));
			originalPriceLabel.setBackgroundColor(backgroundColor);
		    rateLabel.setBackgroundColor(backgroundColor);
		    saveLabel.setBackgroundColor(backgroundColor);
		    finalPriceLabel.setBackgroundColor(backgroundColor);
		    originalPriceButton.setBackgroundColor(backgroundColor);
		    rateButton.setBackgroundColor(backgroundColor);
		    saveButton.setBackgroundColor(backgroundColor);
		    finalPriceButton.setBackgroundColor(backgroundColor);
			originalPriceLabel.setTextColor(Color.parseColor("#f8f8f8"));
			rateLabel.setTextColor(Color.parseColor("#f8f8f8"));
			saveLabel.setTextColor(Color.parseColor("#f8f8f8"));
			finalPriceLabel.setTextColor(Color.parseColor("#f8f8f8"));
			originalPriceButton.setTextColor(Color.parseColor("#f8f8f8"));
			rateButton.setTextColor(Color.parseColor("#f8f8f8"));
			saveButton.setTextColor(Color.parseColor("#f8f8f8"));
			finalPriceButton.setTextColor(Color.parseColor("#f8f8f8"));
			buttonDiscountCalc.setBackgroundResource(R.color.button_scuro);
			buttonDiscountCalc.setTextColor(Color.parseColor("#e0e0e0"));
			buttonDiscountReset.setBackgroundResource(R.color.button_scuro);
			buttonDiscountReset.setTextColor(Color.parseColor("#e0e0e0"));
			DiscountTitolo.setBackgroundColor(Color.parseColor("#202020"));
			break;
		case 1:
			disabledColor = Color.parseColor("#D3D3D3");
			backgroundColor = Color.parseColor("#f5f5f5");
			tableLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			originalPriceLabel.setBackgroundColor(backgroundColor);
		    rateLabel.setBackgroundColor(backgroundColor);
		    saveLabel.setBackgroundColor(backgroundColor);
		    finalPriceLabel.setBackgroundColor(backgroundColor);
		    originalPriceButton.setBackgroundColor(backgroundColor);
		    rateButton.setBackgroundColor(backgroundColor);
		    saveButton.setBackgroundColor(backgroundColor);
		    finalPriceButton.setBackgroundColor(backgroundColor);
			originalPriceLabel.setTextColor(Color.parseColor("#404040"));
			rateLabel.setTextColor(Color.parseColor("#404040"));
			saveLabel.setTextColor(Color.parseColor("#404040"));
			finalPriceLabel.setTextColor(Color.parseColor("#404040"));
			originalPriceButton.setTextColor(Color.parseColor("#404040"));
			rateButton.setTextColor(Color.parseColor("#404040"));
			saveButton.setTextColor(Color.parseColor("#404040"));
			finalPriceButton.setTextColor(Color.parseColor("#404040"));
			buttonDiscountCalc.setBackgroundResource(R.color.button_scuro_1);
			buttonDiscountCalc.setTextColor(Color.parseColor("#f5f5f5"));
			buttonDiscountReset.setBackgroundResource(R.color.button_scuro_1);
			buttonDiscountReset.setTextColor(Color.parseColor("#f5f5f5"));
			DiscountTitolo.setBackgroundColor(Color.parseColor("#f5f5f5"));
			break;
		}
	}
}
