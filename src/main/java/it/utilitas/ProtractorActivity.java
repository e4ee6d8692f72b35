/*
 * Shows the protractor full screen, with colours chosen by an integer theme read from the
 * launching intent under the package name plus ".tema", defaulting to 0. Pressing Back finishes
 * the activity.
 */
package it.utilitas;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Protractor Activity per il controllo della relativa View di disegno.
 */
public class ProtractorActivity extends Activity {

	Protractor protractor;

	// tema
	int tema;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request and these flags come before setContentView, which follows.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.protractor);

		protractor = (Protractor) findViewById(R.id.protractor);

		tema = getIntent()
				.getIntExtra(getPackageName() + ".tema", 0);

		// Theme 0 uses a dark background with light lines, theme 1 the reverse, and other values
		// keep the view's defaults.
		switch (tema) {
		case 0:
			protractor.setBackgroundColor(Color.parseColor("#161616"));
			protractor.setFkcolor(Color.parseColor("#f5f5f5"));
			protractor.setTema(0);
			break;
		case 1:
			protractor.setBackgroundColor(Color.parseColor("#f5f5f5"));
			protractor.setFkcolor(Color.parseColor("#101010"));
			protractor.setTema(1);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event finishes the activity; repeats from holding the key go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
