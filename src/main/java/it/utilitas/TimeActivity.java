/*
 * Shows a full-screen clock whose screen brightness can be set, saved and switched between lit and
 * dimmed. A background thread builds the current time as HH:MM about once a second and posts it
 * through a Handler, so the text is set on the main thread. Brightness is a percentage applied to
 * the window and stored in shared preferences; a dialog with a seek bar previews and saves it.
 * startThread and stopThread use the runner field as the marker of the one live clock thread, and
 * tapping the clock switches between the two.
 */
package it.utilitas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Date;

public class TimeActivity extends Activity {
	
	/**
	 * Name of the preferences file that onCreate reads and saveMyBrightness writes.
	 */
	public static final String SETTING = "uPrefsFile";

	static int screenWidth;
	static int screenHeight;
	/**
	 * Holds the seek bar value while the dialog is open; only the Ok button copies it into
	 * myBrightness.
	 */
	static int tempBrightness = 100;
	int brightness;
	/**
	 * Saved brightness percentage, restored after each preview and each return from the dimmed
	 * state.
	 */
	static int myBrightness;

	SeekBar sb;
	AlertDialog settingDialog;

	TextView buttonTime;
	LinearLayout linearLayoutTime;

	static float textSizeHeightFit;
	static float textSizeWidthFit;

	/**
	 * Window brightness as it was before any change, restored when Back is pressed; the cast
	 * truncates the float toward zero.
	 */
	int previousScreenBrightness;

	int buttonTimeTextColorOn;
	int buttonTimeTextColorOff;

	Handler handler;
	/**
	 * Null when no clock thread is running; it is only changed inside the synchronized start and
	 * stop methods.
	 */
	volatile Thread runner;
	volatile boolean on = true;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		setContentView(R.layout.time);

		handler = new MyHandler();

		buttonTime = (TextView) findViewById(R.id.buttonTime);
		buttonTime.setTypeface(null, Typeface.BOLD);

		linearLayoutTime = (LinearLayout) findViewById(R.id.LinearLayoutTime);

		cambiaTema();

		// Swap the screen sizes if we are in landscape
		if (screenWidth > screenHeight) {
			// Swapping makes screenWidth the shorter side and screenHeight the longer, whatever
			// the orientation at launch.
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}

		// Calculate the text size we need to make our entire 24 hours date in
		// pixels
		textSizeHeightFit = autoScaleTextViewTextToHeight(buttonTime,
				screenHeight);
		// Each fit measures the text the view holds at this point; the view keeps the last size
		// computed, the width fit, until onConfigurationChanged picks one.
		textSizeWidthFit = autoScaleTextViewTextToHeight(buttonTime,
				screenWidth);
		SharedPreferences settings = getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);
		myBrightness = settings.getInt("myBrightness", 100);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Read before setBrightness below changes the window attributes.
		previousScreenBrightness = (int) lp.screenBrightness;
		setBrightness(myBrightness);

		// Must follow the handler creation, since the thread posts every update to it.
		startThread();

		// All listener on the buttons
		buttonTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going off sets brightness to 1 (0.01) and uses the off colour, which matches the
				// theme background, then freezes the text by stopping the thread.
				if (on) {
					setBrightness(1);
					buttonTime.setTextColor(buttonTimeTextColorOff);
					on = false;
					stopThread();
				} else {
					setBrightness(myBrightness);
					buttonTime.setTextColor(buttonTimeTextColorOn);
					on = true;
					startThread();
				}
			}
		});

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The dialog is built once here and reused each time the menu item opens it.
		final View layout = inflater.inflate(R.layout.watch_setting,
				(ViewGroup) findViewById(R.id.watch_setting_element));
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(layout);
		builder.setMessage(getResources().getString(R.string.watch_setting))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Ok commits the previewed value and saves it; Cancel and dismissal only
						// undo the preview.
						myBrightness = tempBrightness;
						setBrightness(myBrightness);
						saveMyBrightness();
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								setBrightness(myBrightness);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setBrightness(myBrightness);
					}
				});
		settingDialog = builder.create();


		sb = (SeekBar) layout.findViewById(R.id.seekBar1);

		// Set before the listener is attached, so this first value doesn't trigger a preview.
		sb.setProgress(myBrightness);

		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Keep a minimum brightness of 8
				if (progress > 8)
					tempBrightness = progress;
				else
					tempBrightness = 8;

				// Previews live; for example progress 5 is raised to 8 and gives a window
				// brightness of 0.08.
				setBrightness(tempBrightness);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public synchronized void startThread() {
		// The null check inside the synchronized method stops a second thread from being started
		// while one is registered.
		if (runner == null) {
			// Create a new thread and start it execute the code
			runner = new MyThread(handler);
			runner.start();
		}
	}

	public synchronized void stopThread() {
		if (runner != null) {
			// Clearing runner first lets startThread make a new thread at once; the interrupt ends
			// the old one's sleep, and its InterruptedException ends its loop.
			Thread moribund = runner;
			runner = null;
			moribund.interrupt();
		}
	}

	@Override
	protected void onDestroy() {
		stopThread();
		super.onDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape uses the fit for the longer side, portrait the fit for the shorter side.
			buttonTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeHeightFit);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			buttonTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeWidthFit);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; key repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setBrightness(previousScreenBrightness);
			stopThread();
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void setBrightness(int brightness) {

		this.brightness = brightness;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Percent to the 0 to 1 scale, e.g. 75 becomes 0.75; each call also keeps the screen on.
		lp.screenBrightness = (float) this.brightness / 100;
		lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(lp);
	}

	private static float autoScaleTextViewTextToHeight(TextView textView,
			int heightToFillInPixels) {
		// Set the text size
		textView.setTextSize(330);

		// Get the text
		String text = textView.getText().toString();
		float currentWidth = textView.getPaint().measureText(text);
		while (currentWidth > heightToFillInPixels) {

			// Decrease the text size by a pixel
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textView.getTextSize() - 1);

			// Remeasure the text size
			currentWidth = textView.getPaint().measureText(text);
		}
		// Get the text size
		return textView.getTextSize();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Expects the inflated menu to hold at least one item.
		menu.getItem(0).setEnabled(true);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater(); 
	    inflater.inflate(R.menu.watch, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.watch:
			// Resets the slider to the saved value after any earlier cancelled preview; if the
			// value changes, the listener also updates tempBrightness and the preview.
			sb.setProgress(myBrightness);
			settingDialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void saveMyBrightness() {
		SharedPreferences settings = getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Set "myBrightness" to the value of myBrightness
		editor.putInt("myBrightness", myBrightness);
		// Save the settings
		editor.commit();
	}
	
	private void cambiaTema() {
		Intent intent = getIntent();
		String packageName = this.getPackageName();
		// The theme comes from an intent extra keyed by the package name plus ".tema", default 0;
		// any value other than 0 or 1 leaves both colour fields at 0.
		int tema = intent.getIntExtra(packageName + ".tema", 0);
		Log.i("tema", tema + "");
		switch (tema) {
		case 0:
			linearLayoutTime.setBackgroundColor(Color.parseColor("#000000"));
			buttonTime.setTextColor(Color.parseColor("#ffffff"));
			buttonTimeTextColorOn = Color.parseColor("#ffffff");
			buttonTimeTextColorOff = Color.parseColor("#000000");
			break;
		case 1:
			linearLayoutTime.setBackgroundColor(Color.parseColor("#ffffff"));
			buttonTime.setTextColor(Color.parseColor("#000000"));
			buttonTime.setBackgroundColor(Color.parseColor("#ffffff"));
			buttonTimeTextColorOn = Color.parseColor("#000000");
			buttonTimeTextColorOff = Color.parseColor("#ffffff");
			break;
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			/*
			 * Retrieve the data sent by the thread, using getData and the key
			 * name assigned when the data was created
			 */
			Bundle bundle = msg.getData();

			// Messages without this key are ignored.
			if (bundle.containsKey("refresh")) {
				String value = bundle.getString("refresh");
				buttonTime.setText(value);
			}
		}
	}

	private class MyThread extends Thread {
		private Handler handler;
		private Date date;
		private int i = 0;

		public MyThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			try {
				// A thread that is no longer the registered runner when it starts exits at once
				// without posting.
				if (currentThread() == runner) {
					// Runs until the thread is interrupted
					while (true) {
						date = new Date();
						// Local hour 0 to 23; a one-digit hour or minute gets a leading zero, so 9
						// and 5 become "09:05".
						String ore = date.getHours() + "";
						String minuti = date.getMinutes() + "";
						if (ore.length() == 1){
							ore = "0"+ ore;
						}
						if (ore.length() == 1){
							ore = "0"+ ore;
						}
						if (minuti.length() == 1){
							minuti = "0"+ minuti;
						}
						if (minuti.length() == 1){
							minuti = "0"+ minuti;
						}
						notifyMessage(ore + ":" + minuti);
						Thread.sleep(1000);
						i++;
					}
				}
			} catch (InterruptedException ex) {
			}
		}

		private void notifyMessage(String message) {
			/*
			 * Use a Message with a Bundle to pass the data out of the thread
			 */
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			// Uses the same key that MyHandler looks for.
			b.putString("refresh", "" + message);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
