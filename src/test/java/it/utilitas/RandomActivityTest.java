/*
 * Covers RandomActivity. generate draws an integer between the inizio and fine bounds, shows it on
 * risultato and appends it to lista, and within one range no value is drawn twice. The @Before
 * method starts the activity with the "it.utilitas.tema" extra 0 and keeps its views in fields.
 * The audio test also covers the text-to-speech check the activity starts at launch and the menu
 * items that turn speaking on and off.
 */
package it.utilitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class RandomActivityTest {

	private RandomActivity a;
	private Button generate, risultato;
	private EditText inizio, fine;
	private LinearLayout lista;

	@Before
	public void start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RandomActivity.class)
				.putExtra("it.utilitas.tema", 0);
		a = Robolectric.buildActivity(RandomActivity.class, i).setup().get();
		generate = (Button) a.findViewById(R.id.buttonRandomGenerate);
		risultato = (Button) a.findViewById(R.id.ButtonRandomRisultato);
		inizio = (EditText) a.findViewById(R.id.EditTextRandomInizio);
		fine = (EditText) a.findViewById(R.id.EditTextRandomFine);
		lista = (LinearLayout) a.findViewById(R.id.linearLayoutRandomNumeri);
	}

	@Test
	public void drawsNumbersBetweenBoundsIntoList() {
		generate.performClick();
		generate.performClick();
		assertEquals(2, lista.getChildCount());
		int n = Integer.parseInt(risultato.getText().toString());
		// With the bounds left as the activity starts them, the draw falls between 1 and 90.
		assertTrue(n >= 1 && n <= 90);
		// The newest draw is the last child of lista.
		assertEquals(risultato.getText().toString(), ((TextView) lista.getChildAt(1)).getText().toString());
	}

	@Test
	public void swappedBoundsDrawEachValueOnceThenDisableUntilBoundEdit() {
		inizio.setText("7");
		// The bounds may be given in either order; 7 and 3 give the range 3 to 7.
		fine.setText("3");
		Set<String> drawn = new HashSet<String>();
		for (int k = 0; k < 5; k++) {
			assertTrue(generate.isEnabled());
			generate.performClick();
			drawn.add(risultato.getText().toString());
		}
		// Five draws from five values give each value once, after which generate is disabled.
		assertEquals(Set.of("3", "4", "5", "6", "7"), drawn);
		assertFalse(generate.isEnabled());

		// Editing a bound re-enables generate and clears both the list and the result.
		fine.setText("4");
		assertTrue(generate.isEnabled());
		assertEquals(0, lista.getChildCount());
		assertEquals("", risultato.getText().toString());
	}

	@Test
	public void rangeTooLargeShowsError() {
		inizio.setText("0");
		// 0 to 2147483647 holds 2147483648 values, one more than the largest int. The activity
		// reports Error and lists no draw.
		fine.setText("2147483647");
		generate.performClick();
		assertEquals("Error", risultato.getText().toString());
		assertEquals(0, lista.getChildCount());
	}

	@Test
	public void menuAudioSpeaksEachDraw() {
		// The activity launches the TTS data check on start. Answering with CHECK_VOICE_DATA_PASS
		// and idling lets it create the TextToSpeech instance fetched below.
		Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(a).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

		generate.performClick();
		// Speech stays off until audioOn is chosen, which also labels the title button "Audio ON".
		assertNull(tts.getLastSpokenText());
		shadowOf(a).clickMenuItem(R.id.audioOn);
		assertEquals("Audio ON", ((Button) a.findViewById(R.id.ButtonRandomTitolo)).getText().toString());
		generate.performClick();
		assertEquals(risultato.getText().toString(), tts.getLastSpokenText());
		shadowOf(a).clickMenuItem(R.id.audioOff);
		// Clearing first makes the final null check show that nothing was spoken after audioOff.
		tts.clearLastSpokenText();
		generate.performClick();
		assertNull(tts.getLastSpokenText());
	}

	@Test
	public void tapOnResultHidesAndRestoresBounds() {
		int h = inizio.getHeight();
		assertTrue(h > 0);
		risultato.performClick();
		// Idling lets the layout pass run so the new heights can be read. The first tap collapses
		// both bounds to 0, and the second restores the starting height.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, inizio.getHeight());
		assertEquals(0, fine.getHeight());
		risultato.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(h, inizio.getHeight());
	}
}
