/*
 * Turns the camera flash and a full-white screen on and off with hardware keys, and shows their
 * state in a TorciaView. Volume up toggles latch I1, while volume down sets I2 to 1 while held and
 * back to 0 on release; invertiCamera lights the flash through TorciaPreview when exactly one of
 * them is 1. Camera or menu switches between a white screen at full brightness and black at the
 * earlier brightness. Touch alternates the info line between key help and lamp status, and back
 * asks for confirmation before switching off and closing.
 */
package it.utilitas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class TorciaActivity extends Activity implements View.OnTouchListener {
	
	TorciaPreview torciaPreview;
	TorciaView torciaView;
	boolean vedi = false;
	int previousScreenBrightness;	
	int brightness;
	int tema = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window flags are set before super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torcia);
		
		Intent intent = getIntent();
		String pkgName = this.getPackageName();
		// This local shadows the field, which stays 0; only the view gets the theme.
		int tema = intent.getIntExtra(pkgName + ".tema", 0);
		torciaPreview = new TorciaPreview(this);
		FrameLayout previewTorcia = (FrameLayout) findViewById(R.id.previewTorcia);
		previewTorcia.addView(torciaPreview);
		
		torciaView = (TorciaView) findViewById(R.id.torciaView);
		torciaView.setTema(tema);
		torciaView.setOnTouchListener(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window's brightness is a float and is truncated to int here; a negative value leaves
		// the system brightness in use.
		previousScreenBrightness = (int) lp.screenBrightness;
		setBrightness(previousScreenBrightness);
		
		
	}
	
	//repaint
	void repaint() {
		 //repaint torciaView
		 if (torciaView != null) {
			 torciaView.invalidate();
		 }
	}
	
	/**
	 * Consumes both the press and the release of volume up, camera and menu, acting on the
	 * release, so these keys never reach onKeyDown or onKeyUp. Volume down passes through to them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		boolean ret;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action==KeyEvent.ACTION_UP)
					{
					if (torciaView.getI1() == 0) {
						torciaView.setI1(1);
					} else {
						torciaView.setI1(0);
					}

					invertiCamera();
					}
			ret=true;
			break;
			
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_MENU:	
			
			if (action==KeyEvent.ACTION_UP)
				{
				if (!torciaView.isSchemo()) {
					setBrightness(100);
					torciaView.setSchermo("WHITE");
					torciaView.setSchemo(true);
					repaint();
				} else {
					setBrightness(previousScreenBrightness);
					torciaView.setSchermo("BLACK");
					torciaView.setSchemo(false);
					repaint();
				}
				}
			ret=true;
			break;

		default:
			ret = super.dispatchKeyEvent(event);
		}
		
		return ret;
	}
	
	/**
	 * Flash on when exactly one of I1 and I2 is 1: with I1 latched, holding volume down turns it
	 * off and releasing turns it on again.
	 */
	void invertiCamera() {

		if (torciaView.getI2() == 0 && torciaView.getI1() == 1
				|| torciaView.getI2() == 1 && torciaView.getI1() == 0) {
			accendiCamera();
		} else {
			spegniCamera();
		}
		
		repaint();
	}

	void spegniCamera() {
		torciaPreview.spegniFlash();
		torciaView.setFlash(false);
		torciaView.setLamp("");
		torciaView.setInfo(torciaView.getLamp());
		repaint();
	}

	void accendiCamera() {
		torciaPreview.accendiFlash();
		torciaView.setFlash(true);
		torciaView.setLamp("> on ");
		torciaView.setInfo(torciaView.getLamp());
		repaint();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			torciaView.setI2(0);
			invertiCamera();
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			torciaView.setI2(1);
			invertiCamera();

		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			new AlertDialog.Builder(TorciaActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(R.string.quit)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Clears both latches and turns the flash off before
									// finishing, so the flash is not left lit.
									torciaView.setInfo("");
									torciaView.setSchermo("BLACK");
									torciaView.setI1(0);
									torciaView.setI2(0);
									spegniCamera();
									finish();

								}
							}).setNegativeButton(R.string.no, null).show();

		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}


@Override
public boolean onTouch(View view, MotionEvent motionEvent) {
	
	switch (motionEvent.getAction()) {
	case MotionEvent.ACTION_DOWN:
				if (vedi) {
					torciaView.setInfo(">  "
							+ getString(R.string.torch_keys));
				} else {
					torciaView.setInfo(torciaView.getLamp());
				}
				vedi = !vedi;
				break;
			
	}
	repaint();
	// Returns false so the touch is not consumed; only ACTION_DOWN flips vedi.
	return false;
}
	
	
/**
 * Sets the screen brightness.
 *
 * @param value the brightness (0-100).
 */
private void setBrightness(int value) {
    brightness = value;
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Maps 0 to 100 onto 0.0 to 1.0, e.g. 100 gives 1.0. Every call also keeps the screen on.
    lp.screenBrightness = value / (float)100;
    lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    getWindow().setAttributes(lp);
}

}
