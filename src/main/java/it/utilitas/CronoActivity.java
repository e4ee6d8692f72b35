/*
 * Stopwatch with lap recording. While the watch runs, a Handler task runs every 100 ms: it works
 * out the time since mStartTime, saves it in pausa and writes it to the big time button as
 * H:MM:SS.t. An mStartTime of 0 also marks the watch as stopped. Start moves mStartTime back by
 * pausa, so a restart carries on from the stopped time. Tapping the time button either resets
 * everything when stopped or sets giro so the next tick adds a lap row. Leaving a running watch
 * posts a notification that reopens the screen, and returning cancels it.
 */
package it.utilitas;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CronoActivity extends Activity {

	Button buttonTempo;
	LinearLayout cronoTempoLinearLayout;

	ScrollView sv;
	LinearLayout linearLayoutGiri;
	NotificationManager mNotificationManager;
	String ns;
	float pts;
	Button buttonStart;
	TextView valueTV;
	private int valueTvTextColor;


	/**
	 * Screen width in pixels, the width the time text is fitted to.
	 */
	private volatile int wbuttonTempo;

    /**
     * Length of the time text at the last fit; the text is refitted only when this changes, e.g.
     * when the hours go from 9 to 10.
     */
    private volatile int lbuttonTempo;
    private volatile long mStartTime = 0;
	private volatile boolean giro=false;
	private volatile long pausa=0;
	private Handler mHandler = new Handler();
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if(lbuttonTempo != buttonTempo.getText().length() )	{
				autoScaleTextViewTextToHeight( buttonTempo, wbuttonTempo );
				lbuttonTempo=  buttonTempo.getText().length();
			}
			final long start = mStartTime;
			long millis=System.currentTimeMillis() - start;
			pausa= millis;
			// Worked example: 3725400 ms gives 3725 s and 400 ms, which shows as tenth 4. One hour
			// leaves 125 s, and 2 minutes leave 5 s, so the text is "1:02:05.4". The branches
			// below pad minutes and seconds under 10 with a zero; hours are never padded.
			int seconds = (int) (millis / 1000);
			int milli = (int) (millis % 1000);
			milli = milli/100;
			int hours = seconds/3600;
			seconds-=hours*3600;
			int minutes = seconds / 60;
			seconds -= minutes*60;
            if(seconds < 10 && minutes < 10) {
                buttonTempo.setText("" + hours+":0" + minutes + ":0" + seconds + "." + milli);
            } else {
                if(seconds >= 10 && minutes >= 10) {
                    buttonTempo.setText("" + hours + ":" + minutes + ":" + seconds + "." + milli);
                } else {
                    if(seconds >= 10 && minutes < 10) {
                        buttonTempo.setText("" + hours+":0" + minutes + ":" + seconds + "." + milli);
                    } else {
                        buttonTempo.setText("" + hours+":" + minutes + ":0" + seconds + "." + milli);
                    }
                }
            }
			// The lap copies the text just written, so it records the time at this tick, up to 100
			// ms after the tap.
			if(giro)	{
				scriviGiro((String) buttonTempo.getText());
				giro=false;

			}
			// The task reschedules itself every 100 ms until removeCallbacks, on Stop or at destroy,
			// stops it.
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crono);

		ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(ns);
		buttonTempo = (Button) findViewById(R.id.buttonCronoTempo);
		cronoTempoLinearLayout = (LinearLayout) findViewById(R.id.cronoTempoLinearLayout);
        lbuttonTempo= buttonTempo.getText().length();
		wbuttonTempo = this.getResources().getDisplayMetrics().widthPixels;
		// pts is the fitted pixel size at startup; lap rows use it less 20 pixels.
		pts=autoScaleTextViewTextToHeight( buttonTempo, wbuttonTempo  );
		buttonStart = (Button) findViewById(R.id.buttonCronoStart);
		sv = (ScrollView) findViewById(R.id.scrollViewCronoGiri);
		linearLayoutGiri = (LinearLayout) findViewById(R.id.linearLayoutCronoGiri);
		cambiaTema();
		buttonTempo.setOnClickListener(new OnClickListener()	{
			public void onClick(View v) {
				if	(mStartTime == 0)	{
					buttonTempo.setText("0:00:00.0");
					pausa=0;
					mStartTime = 0;
					linearLayoutGiri.removeAllViews();
				} else {
					giro =true;
				}
			}
		});

		buttonStart.setOnClickListener(new OnClickListener()	{
			public void onClick(View v) {
				if	(mStartTime == 0)	{
					// On a first start pausa is 0; after a stop it holds the elapsed time, so
					// subtracting it resumes the count. Pending callbacks are removed first so
					// that only one copy of the task is scheduled.
					mStartTime = System.currentTimeMillis()- pausa ;
					mHandler.removeCallbacks(mUpdateTimeTask);
					mHandler.postDelayed(mUpdateTimeTask, 100);
					buttonStart.setText("Stop");
				} else {
					// Stopping leaves pausa and the shown time in place for the next Start.
					mHandler.removeCallbacks(mUpdateTimeTask);
					buttonStart.setText("Start");
					mStartTime = 0;

				}
			}
		});

	}
	private void scriviGiro(String tempo)	{
		valueTV = new TextView(this);
		valueTV.setText(tempo);
		valueTV.setTextColor(valueTvTextColor);
		valueTV.setTextSize(COMPLEX_UNIT_PX,pts-20);
		valueTV.setTypeface(null, Typeface.BOLD);
		valueTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		linearLayoutGiri.addView(valueTV);

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the watch is running, Back moves the task to the background instead of finishing,
		// so the timer is not closed.
		if	(keyCode ==  KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)	{
			if	(mStartTime ==0)
				finish();
			else
				moveTaskToBack(true);
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	@Override
	protected void onResume()
	{
		final int HELLO_ID = 2;
		mNotificationManager.cancel(HELLO_ID);
		super.onResume();
	}
	@Override
	protected void onDestroy()
	{
		// The task would otherwise go on rescheduling itself for an activity that is gone.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{
		// Only a running watch posts a notification; tapping it opens CronoActivity through a
		// PendingIntent, and onResume cancels it by the same id 2.
		if	(mStartTime!=0)	{
			final int HELLO_ID = 2;
			int icon = R.drawable.crono;
			CharSequence tickerText = "Crono On";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			Context context = getApplicationContext();
			CharSequence contentTitle = getString(R.string.app_name);
			CharSequence contentText = "Crono";
			Intent notificationIntent = new Intent(this, CronoActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			mNotificationManager.notify(HELLO_ID, notification);
		}
		super.onPause();
	}

	/**
	 * Starts at size 330 in the default scaled unit, then lowers the pixel size one step at a time
	 * until the text measures no wider than l, and returns that pixel size. The result depends on
	 * the current text, which is why callers refit whenever its length changes.
	 */
	private static float autoScaleTextViewTextToHeight( TextView btv, int l)	{//auto scale TextView text to fit within bounds
		//l = available width in pixels
		btv.setTextSize(330);
		String s=btv.getText().toString();
		float currentWidth;
		for	( currentWidth= btv.getPaint().measureText(s);currentWidth>l;currentWidth= btv.getPaint().measureText(s))	{
			btv.setTextSize(COMPLEX_UNIT_PX,btv.getTextSize() - 1);
		}
		return  btv.getTextSize();
	}

	private  void cambiaTema()	{
		Intent intent  = getIntent();
		String s=this.getPackageName();
		// Reads the same theme extra as the compass screen: the package name plus ".tema", with a
		// default of 0. 0 is dark, 1 is light, and any other value changes no colours.
		int i=intent.getIntExtra(s+".tema",0);
		Log.i("tema",String.valueOf(i)) ;
		switch(i)	{
			case 0:
				cronoTempoLinearLayout.setBackgroundColor(Color.parseColor("#202020"));
				buttonTempo.setBackgroundResource(R.color.button_tempo);
				buttonTempo.setTextColor(Color.parseColor("#f8f8f8"));
				buttonStart.setBackgroundResource(R.color.button_text);
				buttonStart.setTextColor(Color.parseColor("#f8f8f8"));
				valueTvTextColor =Color.parseColor("#f8f8f8");
				break;
			case 1:
				cronoTempoLinearLayout.setBackgroundColor(Color.parseColor("#F8F8FF"));
				buttonTempo.setBackgroundResource(R.color.button_tempo_1);
				buttonTempo.setTextColor(Color.parseColor("#000000"));
				buttonStart.setBackgroundResource(R.color.button_text_1);
				buttonStart.setTextColor(Color.parseColor("#252525"));
				valueTvTextColor =Color.parseColor("#000000");
				break;
		}
	}

}
