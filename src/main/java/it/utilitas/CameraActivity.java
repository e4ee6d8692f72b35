/*
 * Full-screen landscape camera screen that places a Preview view into the layout's preview frame
 * and forwards the zoom, flash, focus and pause buttons to it. Horizontal swipes on the main
 * layout become zoom steps of 4 through onTouch, which compares the X where a touch began with the
 * X where it ends. A pause flag kept here flips on each pause tap and picks the button icon.
 */
package it.utilitas;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public
class CameraActivity
	extends Activity
	implements OnTouchListener	{

	float		downXValue;
	Preview preview;
	boolean pause=false;
	Button buttonClick;
	ImageButton buttonZoomIn,buttonZoomOut,buttonZoomFlash,buttonZoomFocus,buttonZoomPause;




	/** Called when the activity is first created. */



	@Override
	public void onCreate(Bundle savedInstanceState) {



		// The window features are set before setContentView, because Android only accepts them
		// before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);


		setContentView(R.layout.cam);
		buttonZoomIn = (ImageButton) findViewById(R.id.imageButtonZoomIn);
		buttonZoomOut = (ImageButton) findViewById(R.id.imageButtonZoomOut);
		buttonZoomFlash = (ImageButton) findViewById(R.id.imageButtonZoomFlash);
		buttonZoomFocus = (ImageButton) findViewById(R.id.imageButtonZoomFocus);
		buttonZoomPause = (ImageButton) findViewById(R.id.imageButtonZoomPause);
		LinearLayout layMain = (LinearLayout)findViewById(R.id.layout);
		layMain.setOnTouchListener(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);



		preview = new Preview(this);
		((FrameLayout) findViewById(R.id.preview)).addView(preview);


		buttonZoomIn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				preview.incrementaZoom(1);
			}
		});
		buttonZoomOut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				preview.riduciZoom(1);
			}
		});
		buttonZoomFlash.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				preview.switchFlash();
			}
		});
		buttonZoomFocus.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				preview.startFocus();
			}
		});
		buttonZoomPause.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try	{
					// The flag flips first, so a paused state shows the play icon and
					// Preview.pause receives the new state.
					pause = !pause;
					if	(!pause)
						buttonZoomPause.setImageResource(R.drawable.zoom_pause);
					else
						buttonZoomPause.setImageResource(R.drawable.zoom_play);
					preview.pause(pause);
						}
				catch	(Exception ex)	{
					ex.printStackTrace();
				}
			}
		});

	}

	/**
	 * Back with no key repeat closes the screen and consumes the event; other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if	(keyCode ==  KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	ShutterCallback shutterCallback = new ShutterCallback() {
		public void onShutter() {
		}
	};

	public boolean onTouch(View view, MotionEvent motionEvent) {
		//get the action
		switch (motionEvent.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downXValue = motionEvent.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				float currentX = motionEvent.getX();

				//for left and right swipe
				if (downXValue < this.getResources().getDisplayMetrics().widthPixels-60)
				{
					if (downXValue > currentX)
						preview.incrementaZoom(4);
					if (downXValue < currentX)
						preview.riduciZoom(4);
				}

			break;

		}
		return true;
	}
}
