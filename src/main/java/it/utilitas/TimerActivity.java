/*
 * Runs a two-mode countdown screen: "timer" counts down an hours:minutes span picked in a time
 * dialog, and "countdown" counts down to the next time of day with that hour and minute. The start
 * button creates a MyCount, whose onTick rewrites the time display every second and whose onFinish
 * raises the alarm with a toast, optional vibration and the default alarm sound. The flags timer,
 * finish and fullScreen are shared by the click handlers, the timer callbacks and the lifecycle
 * methods. They decide whether the start button starts, resets or stops the alarm, and whether
 * tapping the time opens the picker or toggles full screen. While counting, leaving the screen
 * posts a status notification and coming back removes it.
 */
package it.utilitas;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Date;

public class TimerActivity extends Activity {

	/**
	 * Passed to showDialog and matched in onCreateDialog to build the time picker.
	 */
	static final int TIME_DIALOG_ID = 0;

	Integer num = 0;
	MyCount counter;
	/**
	 * Swapped in onCreate so that screenWidth always holds the shorter screen side and
	 * screenHeight the longer one.
	 */
	static int screenWidth;
	static int screenHeight;
	float textSize;
	String titleText = "0";
	/**
	 * Pixel text sizes that make the time string fit the shorter side (ForWidth) and the longer
	 * side (ForHeight); full screen uses them for portrait and landscape.
	 */
	static float textSizeForWidth;
	static float textSizeForHeight;
	boolean fullScreen = false;
	/**
	 * True while a MyCount is running; it blocks the picker, mode changes and the first three menu
	 * items.
	 */
	boolean timer = false;
	private int mMinute;
	String notificationServiceName;
	NotificationManager mNotificationManager;
	String functionName;
	LinearLayout linearLayout;
	private static final int HELLO_ID = 1;
	/**
	 * Full-screen background colour, set by cambiaTema.
	 */
	int backgroundColor;
	Color layoutColor;

	// variabili salvate
	int fullScreenHeight = 0;
	/**
	 * Heights saved before the layout is resized, so that reset and leaving full screen can
	 * restore them.
	 */
	int savedStartButtonHeight = 0;
	int savedTitleHeight = 0;
	int savedTimeTextHeight = 0;
	int savedTimeTextHeightFull = 0;

	/**
	 * With mHour 1 and mMinute 0, pressing Start in timer mode before picking anything counts down
	 * 3,600,000 ms.
	 */
	private int mHour = 1;
	
	/**
	 * Defaults that cambiaTema overwrites; tvColor1 and bkColor1 restore the normal colours when
	 * full screen ends.
	 */
	int tvColor1 = Color.parseColor("#202020");
	int bkColor1 = Color.parseColor("#202020");
	int tvColor2 = Color.parseColor("#282828");
	int bkColor2 = Color.parseColor("#282828");
	/**
	 * Set by onFinish while the alarm sounds, so that the next start-button press stops the sound
	 * and restores the layout instead of starting a new count.
	 */
	boolean finish = false;
	MediaPlayer mediaPlayer;
	boolean vibrate = false;

	Button startButton;
	Button pickTimeButton;
	Button titleButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		setContentView(R.layout.timer);

		notificationServiceName = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(notificationServiceName);

		functionName = "timer";

		pickTimeButton = (Button) findViewById(R.id.pickTime);
		titleButton = (Button) findViewById(R.id.titolo);
		titleButton.setText(this.getResources().getString(R.string.timer));
		linearLayout = (LinearLayout) findViewById(R.id.linearLayoutTimer);
		startButton = (Button) findViewById(R.id.startStop);

		// Normalises to portrait sizes whatever the orientation is at creation, e.g. 800x480
		// becomes width 480, height 800.
		if (screenWidth > screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}

		// Both sizes are measured from the text the time button holds at this moment.
		textSizeForHeight = autoScaleTextViewTextToHeight(pickTimeButton, screenHeight);
		textSizeForWidth = autoScaleTextViewTextToHeight(pickTimeButton, screenWidth);

		

		// Here fullScreen and timer are both false, so the call changes nothing and returns 0.
		getScreenOrientation();

		// Takes the smaller of the two sizes so that the time fits across the shorter side.
		textSize = (textSizeForWidth > textSizeForHeight ? textSizeForHeight : textSizeForWidth);
		
		Log.v("fff",""+textSize);
		
		pickTimeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		

		// Read before the first layout pass, so these are 0 here; the start handler reads them
		// again before it needs them.
		savedStartButtonHeight = startButton.getHeight();
		savedTimeTextHeight = pickTimeButton.getHeight();
		savedTitleHeight = titleButton.getHeight();

		// Needs the views looked up above, because it colours them.
		cambiaTema();


		pickTimeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While idle a tap opens the picker; while counting it toggles full screen.
				if (!timer)
					showDialog(TIME_DIALOG_ID);
				else {

					if (!fullScreen) {
						setKeepScreenOn(TimerActivity.this, true);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

						savedStartButtonHeight = startButton.getHeight();
						// Takes the longer layout side plus the status bar height, because the bar
						// hides when full screen starts; e.g. layout 480x752 with rect.top 48
						// gives 800.
						fullScreenHeight = (linearLayout.getHeight() > linearLayout.getWidth() ? linearLayout.getHeight() : linearLayout.getWidth());
						Rect rect = new Rect();
						Window window = getWindow();
						window.getDecorView().getWindowVisibleDisplayFrame(rect);
						int statusBarHeight = rect.top;
						
						fullScreenHeight += statusBarHeight;
						
						// Kept so that leaving full screen restores exactly this height and not
						// the one saved at Start.
						savedTimeTextHeightFull = pickTimeButton.getHeight();
						pickTimeButton.setHeight(fullScreenHeight);
						linearLayout.setBackgroundColor(backgroundColor);
						pickTimeButton.setBackgroundColor(backgroundColor);
					} else {
						setKeepScreenOn(TimerActivity.this, false);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

						linearLayout.setBackgroundColor(bkColor1);
						pickTimeButton.setBackgroundColor(tvColor1);
						pickTimeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
						startButton.setHeight(savedStartButtonHeight);
						// setto la dimensione esatta
						pickTimeButton.setHeight(savedTimeTextHeightFull);
					}

					// Flipped after either branch, so the next tap does the opposite.
					fullScreen = !fullScreen;

				}

			}

		});

		titleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode can change only while idle, so a running count keeps its meaning.
				if (!timer) {
					if (functionName.equals("timer")) {
						functionName = "countdown";
					} else {
						functionName = "timer";
					}
					cambiaFunzione();
				}
			}

		});

		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Alarm-ringing state: stops the player and puts the layout back. Errors from the
				// player are only printed, so the reset still runs.
				if(finish){
					try{
					mediaPlayer.stop();
					mediaPlayer.release();
					}catch (Exception e) {e.printStackTrace();}
					pickTimeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					Log.v("fff",""+textSize);
					titleButton.setHeight(savedTitleHeight);
					pickTimeButton.setHeight(savedTimeTextHeight);
					startButton.setText("Start");
					finish =false;
				}else{
				if (!timer) {
					timer = true;

					savedTitleHeight = titleButton.getHeight();
					// Hides the title by giving it zero height and adds its height to the time
					// display.
					titleButton.setHeight(0);

					savedTimeTextHeight = pickTimeButton.getHeight();
					pickTimeButton.setHeight(pickTimeButton.getHeight() + savedTitleHeight);

					savedStartButtonHeight = startButton.getHeight();
					startButton.setText("Reset");

					// parte orologio
					if (functionName.equals("timer"))
						counter = new MyCount(mHour * 60 * 60 * 1000 + mMinute * 60 * 1000, 1000);
					else {
						// Countdown mode: ms until the picked time of day. At 22:00:00 (oran
						// 79,200,000) with a target of 06:30 (oras 23,400,000), oras <= oran, so
						// 86,400,000 - 55,800,000 = 30,600,000, which is 8.5 h. An equal time
						// gives a full 24 h.
						Date ora = new Date();
						int orat = 0;
						int orah = ora.getHours();
						if (mHour == 0)
							mHour = 0;
						int oras = mHour * 60 * 60 * 1000 + mMinute * 60 * 1000;
						int oran = orah * 60 * 60 * 1000 + ora.getMinutes() * 60 * 1000 + ora.getSeconds() * 1000;
						if (oras > oran)
							orat = oras - oran;
						if (oras <= oran)
							orat = 24 * 60 * 60 * 1000 - (oran - oras);
						counter = new MyCount(orat, 1000);
					}

					counter.start();

				} else {

					// Stop while counting: cancels the timer, restores the saved heights and shows
					// the picked time again.
					counter.cancel();

					timer = false;

					titleButton.setHeight(savedTitleHeight);

					pickTimeButton.setHeight(savedTimeTextHeight);

					startButton.setText("Start");

					if (functionName.equals("countdown"))
						if (mHour == 24)
							mHour = 0;
					updateDisplay();

				}
			}
			}

		});
	}

	/**
	 * Shows the picked hour and minute, with seconds fixed at 00.
	 */
	private void updateDisplay() {
		pickTimeButton.setText(new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)).append(":").append("00"));
	}

	/**
	 * Zero-pads to two digits, so 7 gives "07"; 10 and above are left as they are.
	 */
	private static String pad(long c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * Only stores the choice and refreshes the display; counting begins only from the start
	 * button.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}
	};

	/**
	 * The managed-dialog API calls this the first time an id is shown and reuses that dialog
	 * afterwards.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog Disp = null;
		switch (id) {
		case TIME_DIALOG_ID:
			// The final true selects the 24-hour picker, so hourOfDay runs from 0 to 23.
			Disp = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
			break;
		}
		return Disp;
	}

	/**
	 * An inner class, so its callbacks can change the activity's fields and views directly.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Leaves the counting state and sets finish, so the start button becomes "Stop Alarm".
			// It also drops full screen and the keep-screen-on flag.
			counter.cancel();
			timer = false;
			finish=true;

			// With the title and time at zero height, only the stop button is left visible.
			titleButton.setHeight(0);
			pickTimeButton.setHeight(0);
			startButton.setText("Stop Alarm");
			setKeepScreenOn(TimerActivity.this, false);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullScreen = false;
			linearLayout.setBackgroundColor(bkColor1);
			pickTimeButton.setBackgroundColor(tvColor1);

			updateDisplay();

			// Reads the vibrate preference again on each finish, so a change made in settings
			// takes effect at the next alarm.
			displaySharedPreferences();
			if (vibrate) {

				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(4000);
			}

			Toast.makeText(TimerActivity.this, "Alarm", Toast.LENGTH_LONG).show();

			// Falls back from the default alarm sound to the notification sound, then to the
			// ringtone. If playback setup throws, the alarm stays silent and the player is
			// released; the toast and vibration have already happened.
			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

			if (alert == null) {

				alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				if (alert == null) {
					alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				}
			}
			
			try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(getApplicationContext(), alert);
                
                // The stream type is set before prepare, because MediaPlayer applies it only at
                // that stage.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                
                mediaPlayer.prepare();
                
                mediaPlayer.start();
            }
            catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
            }

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining ms into h:m:s with integer division, e.g. 5,399,500 gives sec
			// 5399, ore 1, min 29 and sec2 59, shown as "01:29:59".
			long sec = millisUntilFinished / 1000;
			long ore = sec / 3600;
			long sec2 = sec - 3600 * ore;
			long min = sec2 / 60;
			sec2 -= 60 * min;
			pickTimeButton.setText(new StringBuilder().append(pad(ore)).append(":").append(pad(min)).append(":").append(pad(sec2)));
		}
	}

	@Override
	protected void onResume() {
		// Removes the notification that onPause posts while counting.
		mNotificationManager.cancel(HELLO_ID);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Posts only while counting; tapping the notification reopens TimerActivity through the
		// PendingIntent.
		if (timer) {
			int icon = R.drawable.timer;
			CharSequence tickerText = "TimerCountdown On";
			long when = java.lang.System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);

			Context context = getApplicationContext();
			CharSequence contentTitle = getString(R.string.app_name);
			CharSequence contentText = "TimerCountdown";
			Intent notificationIntent = new Intent(this, TimerActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			// This local has the same value as the field, so the cancel in onResume matches it.
			final int HELLO_ID = 1;

			mNotificationManager.notify(HELLO_ID, notification);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Leaving while the alarm sounds ends it, as Stop Alarm would.
		if (finish)
			mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back & esci
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// While counting, back moves the task to the background rather than finishing, so the
			// timer keeps running and onPause posts the notification.
			if (!timer)
				finish();
			else
				moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// menù options
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Positions 0 to 2 are disabled while counting, so the menu needs at least three items.
		menu.getItem(0).setEnabled(!timer);
		menu.getItem(1).setEnabled(!timer);
		menu.getItem(2).setEnabled(!timer);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.timer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		switch (item.getItemId()) {

		case R.id.timer:
			functionName = "timer";
			cambiaFunzione();
			ret = true;

			break;

		case R.id.countdown:
			functionName = "countdown";
			cambiaFunzione();
			ret = true;

			break;

		case R.id.timer_setting:
			Intent i = new Intent(this, PrefsActivity.class);
			startActivity(i);
			ret = true;
			break;

		// Any other item resets the mode to timer before the default handling.
		default:
			functionName = "timer";
			cambiaFunzione();
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	private void displaySharedPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TimerActivity.this);
		// Missing key means no vibration.
		vibrate = preferences.getBoolean("vibrate", false);
	}

	/**
	 * Maps functionName to a constant; an unknown string makes valueOf throw, and the catch falls
	 * back to timer.
	 */
	public enum Funzione {
		timer, countdown;
		public static Funzione toFunzione(String str) {
			try {
				return valueOf(str);
			} catch (Exception ex) {
				// Default
				return timer;
			}
		}
	}

	// cambio di funzione e titolo
	private void cambiaFunzione() {
		switch (Funzione.toFunzione(functionName)) {

		case timer:
			titleText = this.getResources().getString(R.string.timer);
			break;

		case countdown:
			titleText = this.getResources().getString(R.string.countdown);
			break;

		}
		titleButton.setText(titleText);
	}

	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on the given activity's window.
	 */
	public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
		if (keepScreenOn) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies only in full screen while counting: landscape uses the size fitted to the longer
		// side, portrait the size fitted to the shorter side.
		if (fullScreen && timer) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				pickTimeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForHeight);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				pickTimeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForWidth);
			}
		}
	}

	/**
	 * Does the same as onConfigurationChanged for the current orientation, returning its constant,
	 * or 0 when not in full screen while counting or when the orientation is neither portrait nor
	 * landscape.
	 */
	public int getScreenOrientation() {
		if (fullScreen && timer) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				pickTimeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForHeight);
				return Configuration.ORIENTATION_LANDSCAPE;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				pickTimeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForWidth);
				return Configuration.ORIENTATION_PORTRAIT;
			}
		}
		return 0;
	}

	/**
	 * Starts at size 330 in the default scaled unit, then shrinks 1 px at a time until the text
	 * measures no wider than l, and returns the size in px. Empty text measures 0, so the loop is
	 * skipped.
	 */
	private static float autoScaleTextViewTextToHeight(TextView btv, int l) {
		btv.setTextSize(330);

		String s = btv.getText().toString();
		float currentWidth = btv.getPaint().measureText(s);
		// riduce il testo finché non entra nella larghezza l
		while (currentWidth > l) {
			btv.setTextSize(TypedValue.COMPLEX_UNIT_PX, btv.getTextSize() - 1f);
			currentWidth = btv.getPaint().measureText(s);
		}
		return btv.getTextSize();
	}

	private void cambiaTema() {
		// Ricevo il tema dall'intent
		Intent intent = getIntent();
		String pkgName = this.getPackageName();
		// Theme index from the launching intent's "<package>.tema" extra, default 0: 0 is the dark
		// scheme, 1 the light one, and any other value applies nothing, so backgroundColor stays
		// 0.
		int tema = intent.getIntExtra(pkgName + ".tema", 0);
		Log.i("tema", tema + "");
		switch (tema) {
		case 0:
			linearLayout.setBackgroundColor(Color.parseColor("#202020"));
			tvColor1 = Color.parseColor("#202020");
			bkColor1 = Color.parseColor("#202020");
			tvColor2 = Color.parseColor("#282828");
			bkColor2 = Color.parseColor("#282828");
			pickTimeButton.setBackgroundColor(Color.parseColor("#202020"));
			titleButton.setBackgroundColor(Color.parseColor("#202020"));
			startButton.setBackgroundResource(R.color.button_text);
			startButton.setTextColor(Color.parseColor("#F8F8FF"));
			pickTimeButton.setTextColor(Color.parseColor("#F8F8FF"));
			titleButton.setTextColor(Color.parseColor("#F8F8FF"));
			backgroundColor = Color.parseColor("#000000");
			break;
		case 1:
			linearLayout.setBackgroundColor(Color.parseColor("#F8F8FF"));
			tvColor1 = Color.parseColor("#F8F8FF");
			bkColor1 = Color.parseColor("#F8F8FF");
			tvColor2 = Color.parseColor("#F8F8FF");
			bkColor2 = Color.parseColor("#F8F8FF");
			pickTimeButton.setBackgroundColor(Color.parseColor("#F8F8FF"));
			titleButton.setBackgroundColor(Color.parseColor("#F8F8FF"));
			pickTimeButton.setTextColor(Color.parseColor("#000000"));
			titleButton.setTextColor(Color.parseColor("#000000"));
			startButton.setBackgroundResource(R.color.button_text_1);
			startButton.setTextColor(Color.parseColor("#000000"));
			backgroundColor = Color.parseColor("#ffffff");
		}
	}

}
