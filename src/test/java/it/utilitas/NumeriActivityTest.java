/*
 * Exercises NumeriActivity. An integer typed into editTextNumeri is shown in words and as a Roman
 * numeral, the words change language by tap or menu and are copied on long press, and a Roman
 * editor adds and removes letters and sends its value back. Each setText is handled at once, so
 * results are read straight after it without any click. start() passes the "it.utilitas.tema"
 * extra as 0, while text() and tap() address views by id.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 (numbers in words) and 6 (Roman editor), as the grid starts NumeriActivity. */
@RunWith(RobolectricTestRunner.class)
public class NumeriActivityTest {

	private NumeriActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumeriActivity.class)
				.putExtra("it.utilitas.tema", 0);
		return Robolectric.buildActivity(NumeriActivity.class, intent).setup().get();
	}

	private static String text(NumeriActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(NumeriActivity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void numbersInWords() {
		NumeriActivity a = start();
		((TextView) a.findViewById(R.id.editTextNumeri)).setText("1234");
		// 1234 appears in words, with the language title, and as MCCXXXIV, that is 1000 + 200 + 30
		// + 4.
		assertEquals("one thousand two hundred thirty-four", text(a, R.id.textViewLettere));
		assertEquals("English", text(a, R.id.ButtonNumeriTitolo));
		assertEquals("MCCXXXIV", text(a, R.id.textViewRomani));

		// Each tap on the words moves to the next language: English, then Spanish, then French,
		// then the fourth form.
		tap(a, R.id.textViewLettere);
		assertEquals("mil doscientos treinta y cuatro", text(a, R.id.textViewLettere));
		assertEquals("Spanish", text(a, R.id.ButtonNumeriTitolo));
		tap(a, R.id.textViewLettere);
		assertEquals("mille deux cent trente-quatre", text(a, R.id.textViewLettere));
		tap(a, R.id.textViewLettere);
		assertEquals("milleduecentotrentaquattro", text(a, R.id.textViewLettere));
		// The menu picks a language directly, whichever one was showing before.
		shadowOf(a).clickMenuItem(R.id.english);
		assertEquals("one thousand two hundred thirty-four", text(a, R.id.textViewLettere));
		shadowOf(a).clickMenuItem(R.id.french);
		assertEquals("French", text(a, R.id.ButtonNumeriTitolo));

		// A long press copies the words currently shown, here the French ones, and shows the toast
		// "copied".
		a.findViewById(R.id.textViewLettere).performLongClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("mille deux cent trente-quatre", clip.getPrimaryClip().getItemAt(0).getText());
		assertEquals("copied", ShadowToast.getTextOfLatestToast());

		// Beyond 3999 there is no numeral; text that is no int blanks both.
		((TextView) a.findViewById(R.id.editTextNumeri)).setText("4000");
		assertEquals("quatre mille", text(a, R.id.textViewLettere));
		assertEquals("", text(a, R.id.textViewRomani));
		((TextView) a.findViewById(R.id.editTextNumeri)).setText("");
		assertEquals("", text(a, R.id.textViewLettere));
	}

	@Test
	public void romanEditor() {
		NumeriActivity a = start();
		((TextView) a.findViewById(R.id.editTextNumeri)).setText("14");
		// Tapping the numeral opens the editor, filled with the current numeral and its value.
		tap(a, R.id.textViewRomani);
		assertEquals("XIV", text(a, R.id.textViewRomaniR));
		assertEquals("14", text(a, R.id.editTextNumeriR));

		// iR appends an I. The raw text XIVI is kept as typed, while textViewLettereR shows the
		// normal form XV and the value is 14 + 1 = 15.
		tap(a, R.id.iR);
		assertEquals("XIVI", text(a, R.id.textViewRomaniR));
		assertEquals("XV", text(a, R.id.textViewLettereR));
		assertEquals("15", text(a, R.id.editTextNumeriR));
		for (int i = 0; i < 4; i++)
			tap(a, R.id.cancR);
		assertEquals("", text(a, R.id.textViewRomaniR));
		assertEquals("0", text(a, R.id.editTextNumeriR));
		for (int id : new int[] { R.id.mR, R.id.dR, R.id.cR, R.id.lR, R.id.xR, R.id.vR, R.id.vR })
			tap(a, id);
		// The raw text keeps both V's, which count 5 + 5, giving 1000 + 500 + 100 + 50 + 10 + 10 =
		// 1670, whose normal form is MDCLXX.
		assertEquals("MDCLXVV", text(a, R.id.textViewRomaniR));
		assertEquals("MDCLXX", text(a, R.id.textViewLettereR));
		assertEquals("1670", text(a, R.id.editTextNumeriR));

		// Tapping the normal form copies it over the raw text.
		tap(a, R.id.textViewLettereR);
		assertEquals("MDCLXX", text(a, R.id.textViewRomaniR));
		// Tapping the raw text hands the value back to the main screen, which recomputes the
		// numeral and the words.
		tap(a, R.id.textViewRomaniR);
		assertEquals("1670", text(a, R.id.editTextNumeri));
		assertEquals("MDCLXX", text(a, R.id.textViewRomani));
		assertEquals("one thousand six hundred seventy", text(a, R.id.textViewLettere));
	}
}
