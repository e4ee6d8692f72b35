/*
 * Runs a full-screen bubble level driven by the accelerometer. The sensor listener stores each raw
 * reading, subtracts a saved calibration offset and asks the view to redraw. onDraw turns the
 * corrected readings into tilt angles on every sixth frame, prints them, and places a bubble in a
 * central disc and in two side tubes. Calibration offsets live in SharedPreferences under SETTING
 * and are loaded in onCreate and onResume. The menu's calibration item waits three seconds, then
 * takes the latest raw reading as the new zero. The listener and onDraw share the fields x and y:
 * the listener writes sensor values into them and onDraw overwrites them with pixel offsets.
 */
package it.utilitas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.math.Circle;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class LivellaActivity extends Activity {
	public static final String SETTING = "uPrefsFile"; 	
	/**
	 * Frame counter for the angle refresh. Starting at 5, the first draw only bumps it to 6, so
	 * angles are first computed on the second draw. After the reset to 0 and the increment to 1,
	 * five more draws pass before it reaches 6 again.
	 */
	int ciclo = 5;
	/**
	 * Last computed tilt angles in degrees. They are kept between refreshes so the text and bubble
	 * stay steady on the frames in between.
	 */
	float tx=0;
	float ty=0;
	
	int colorBk = Color.parseColor("#303030");
	
	/**
	 * Uncorrected readings, kept so calibration can capture the current position as the new zero.
	 */
	float rawX;
	float rawY;
	float x;
	float y;
	float z;
	
	/**
	 * Centre of the disc bubble after it has been pulled inside the limit circle.
	 */
	float xx;
	float yy;
	/**
	 * Bubble radius in pixels, set in onDraw from the screen size. It is 0 until the first draw.
	 */
	float bolla;

	/**
	 * Static, so the offsets outlive a single activity instance. They are refreshed from
	 * preferences on create and resume.
	 */
	static float myCalibrationX = 0;
	static float myCalibrationY = 0;

	
	private final SensorEventListener mSensorListener = new SensorEventListener()
	{        	
        public void onSensorChanged(SensorEvent se)
        {
            x = se.values[0];
            y = se.values[1];
            z = se.values[2];
            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
            float delta = mAccelCurrent - mAccelLast;
            // Smoothed change in magnitude: each event keeps 90% of the old value and adds the new
            // delta. With steady gravity the delta is 0, so the value decays toward 0.
            mAccel = mAccel * 0.9f + delta;
            rawX = x;
            rawY = y;
            // Subtracting the offset makes the calibrated position read as zero tilt.
            x -= myCalibrationX;
            y -= myCalibrationY;
            
            // The listener is registered before the view is created, so events can arrive while
            // mView is still null.
            if(mView!=null)mView.invalidate();
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {	
        	
        }
    };

    private SensorManager mSensorManager;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    
    private LivellaView mView;
    
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
        cambiaTema();
        
        SharedPreferences settings = getSharedPreferences(SETTING, Context.MODE_PRIVATE);
            
        // 0 is used when no calibration has been saved yet.
        myCalibrationX = settings.getFloat("myCalibrationX",0);
        myCalibrationY = settings.getFloat("myCalibrationY",0);
        
        // Sensor registration and the content view are only set up when the build is not a debug
        // configuration.
        if (!android.util.Config.DEBUG){
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
			SensorManager.SENSOR_DELAY_NORMAL);


			mAccel = 0.00f;
			// Both magnitudes start at standard gravity, so the first delta is the first reading
			// minus gravity, not the whole magnitude.
			mAccelCurrent = SensorManager.GRAVITY_EARTH;
			mAccelLast = SensorManager.GRAVITY_EARTH;
	

			mView = new LivellaView(this);
	
			setContentView(mView);
        } 
    }
    
    
    @Override
    protected void onResume()
    {    
        super.onResume();
        SharedPreferences settings = getSharedPreferences(SETTING, Context.MODE_PRIVATE);        
        myCalibrationX = settings.getFloat("myCalibrationX",0);
        myCalibrationY = settings.getFloat("myCalibrationY",0);  
        
        // onResume also runs right after onCreate, so this registration at the faster
        // SENSOR_DELAY_GAME rate follows the one made there.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
        		SensorManager.SENSOR_DELAY_GAME);
    }

    
    @Override
    protected void onStop()
    {
        // Pairs with the registration in onResume, stopping updates while the activity is not
        // visible.
        mSensorManager.unregisterListener(mSensorListener);
        super.onStop();
    }


    private class LivellaView extends View
    {
        private Paint       mPaint = new Paint();
        private Path        mPath = new Path();
        private boolean     mAnimate;
        
        public LivellaView(Context context)
        {
            super(context);
            // The circle uses x, y and bolla as they are at construction, and the path is not
            // rebuilt later.
            mPath.addCircle(x, y,bolla, Path.Direction.CW);
        }

        protected void onDraw(Canvas canvas)
        {
            // paint and mPaint are the same object, so settings made through either apply to both.
            Paint paint = mPaint;
            
            canvas.drawColor(colorBk);
                             
            paint.setAntiAlias(true);


            // Screen density, used to scale degrees into pixels.
            float d = getResources().getDisplayMetrics().density;

            float width = getResources().getDisplayMetrics().widthPixels;
            float height = getResources().getDisplayMetrics().heightPixels;

            float centerx = width / 2;
            float centery = height / 2;
            
            // Sizes come from the shorter side. On a 1080x1920 screen: radius2 = 135 (tube width),
            // radius = 337.5 (disc), bolla = 67.5.
            float radius;
            if(width>height){
            	radius = height/8;
            }else{
            	radius = width/8;
            }

            float radius2 = radius;         
            radius = radius * 5 / 2;
            
            bolla = radius2/2;
            
            paint.setTextSize(25);
                     
            if(ciclo == 6){
	            // Each axis's tilt is the angle of its reading against the other two: gravity 9.8
	            // tilted 30° puts 4.9 on that axis, which shows 30°.
	            tx = (float) Math.toDegrees(Math.atan2(x, Math.sqrt(y * y + z * z)));
	            ty = (float) Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z)));
	            
	            ciclo = 0;
            }
            ciclo ++;
            
            
            // One optional decimal: 12.345 becomes "12.3" and 12.0 becomes "12".
            DecimalFormat df = new DecimalFormat("#.#");

            
            paint.setColor(Color.WHITE);
            // The size 34 set here replaces the 25 set above, since it is the same Paint.
            mPaint.setTextSize(34);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText("x: "+ df.format(tx) +"°",10 , 30, paint);    
            canvas.drawText("y: "+ df.format(ty) +"°",10 , 60, paint);
        


            // Angles become pixel offsets from the centre. At density 2.625, 10° gives 26.25 px.
            x=tx;
            y=ty;
            // Densities below 1 get 1 added, for example 0.75 becomes 1.75, so the scale factor is
            // never below 1.
            if (d<1) d +=1;

            x = x*d;
            y = y*d;

            // Each offset is clamped to ±(radius - bolla), which is 270 in the example above,
            // keeping the tube bubbles inside their strips. Corners of that square can still fall
            // outside the disc.
            x = (x > radius-bolla) ? radius-bolla : x;
            x = (x < -(radius-bolla)) ? -(radius-bolla) : x;
            y = (y > radius-bolla) ? radius-bolla : y;
            y = (y < -(radius-bolla)) ? -(radius-bolla) : y;
            
            // Both branches negate, so y's sign is always flipped: canvas y grows downward, which
            // puts positive tilt above the centre.
            if(y<0){
            	y=-y;
            }else{
            	y=-y;
            }
           
          
            // Limit circle for the bubble centre. The extra pixel keeps a centre lying exactly at
            // radius - bolla counted as inside.
            Circle circle = new Circle(centerx,centery,radius-bolla+1);
                        
            paint.setColor(Color.parseColor("#ccff66"));
            paint.setStyle(Style.FILL);
            canvas.drawCircle(centerx, centery, radius, paint);
            
            paint.setColor(colorBk);
            paint.setStyle(Style.STROKE);
            // Crosshair arms start just outside the ring of radius bolla + 4 drawn around the
            // centre.
            canvas.drawLine(centerx + (bolla + 4), centery, centerx + radius, centery, paint);
            canvas.drawLine(centerx - (bolla + 4), centery, centerx - radius, centery, paint);
            canvas.drawLine(centerx, centery + (bolla + 4), centerx, centery + radius, paint);
            canvas.drawLine(centerx, centery - (bolla + 4), centerx, centery - radius, paint);
            canvas.drawCircle(centerx, centery, radius, paint);
            canvas.drawCircle(centerx, centery, bolla + 4, paint);
            
            paint.setStyle(Style.FILL);
            paint.setColor(Color.parseColor("#ccff66"));

            // Right tube is a vertical strip radius2 wide; bottom tube is a horizontal strip
            // radius2 tall. Both are 2 * radius long and centred on the disc.
            canvas.drawRect(width - radius2, centery - radius, width, centery + radius, paint);
            canvas.drawRect(centerx - radius, height - radius2, centerx + radius, height, paint);
            
            paint.setColor(colorBk);
            // Marks at ±(bolla + 4) show where a centred tube bubble should sit.
            canvas.drawLine(width - radius2 , centery - (bolla + 4), width, centery - (bolla + 4) , paint);
            canvas.drawLine(width - radius2 , centery + (bolla + 4), width, centery + (bolla + 4) , paint);
        
            canvas.drawLine(centerx - (bolla + 4),  height - radius2, centerx - (bolla + 4),  height , paint);
            canvas.drawLine(centerx + (bolla + 4),  height - radius2, centerx + (bolla + 4),  height , paint);
            
            // Half-transparent white fill for all three bubbles.
            paint.setARGB(128, 255, 255, 255);
            paint.setStyle(Paint.Style.FILL);
            
            //bolle laterali
            canvas.drawCircle(width - radius2/2,y+centery,bolla,paint);
            // The bottom tube bubble follows only x, and the right tube bubble only y.
            canvas.drawCircle(x+centerx,height-radius2/2,bolla,paint);

            
            xx = x+centerx;
            yy = y+centery;
            
            if(circle.contains(xx, yy)==false){
            
	            // Each pass steps both coordinates one pixel toward the centre. Example: centre
	            // (540, 960), offset (270, -270), limit 271. After 79 steps the offset is (191,
	            // -191), distance about 270.1, so the bubble lands at (731, 769).
	            while(circle.contains(xx, yy)==false){
	            	if(xx>centerx){
	            		xx--;
	            	}else{
	            		xx++;
	            	}
	            	
	            	if(yy>centery){
	            		yy--;
	            	}else{
	            		yy++;
	            	}

	            }       	
	            canvas.drawCircle(xx,yy,bolla,paint);
            }else{
            	canvas.drawCircle(xx,yy,bolla,paint);
            }
            
            //contorni 
            paint.setColor(colorBk);
            paint.setStyle(Style.STROKE);
            
            canvas.drawCircle(width - radius2/2,y+centery,bolla,paint);
            canvas.drawCircle(x+centerx,height-radius2/2,bolla,paint);
            
            // (xx, yy) was already moved inside during the fill pass, so this outline lands on the
            // filled bubble.
            if(circle.contains(xx, yy)==false){
                while(circle.contains(xx, yy)==false){
                	if(xx>centerx){
                		xx--;
                	}else{
                		xx++;
                	}
                	if(yy>centery){
                		yy--;
                	}else{
                		yy++;
                	}
                }       	
            	canvas.drawCircle(xx,yy,bolla,paint);
            }else{
            	canvas.drawCircle(xx,yy,bolla,paint);
            }
            
            // The clamped offset is used here, not the pulled-in (xx, yy).
            canvas.translate(x + centerx, y + centery);
            canvas.drawPath(mPath, mPaint);
    	}

        @Override protected void onAttachedToWindow()
        {
            mAnimate = true;
            super.onAttachedToWindow();
        }

        @Override protected void onDetachedFromWindow()
        {
            mAnimate = false;
            super.onDetachedFromWindow();
        }
        
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled;
			// Repeat events are ignored, so a held back key finishes the activity only once. Other
			// keys get the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				finish();
				handled = true;
			} else
				handled = super.onKeyDown(keyCode, event);
			return handled;
		}
    }
    
   
    private void cambiaTema() {
		
		// The extra's key is the package name plus ".tema", defaulting to 0. Any other value
		// leaves colorBk at its field default, the same grey.
		int tema = getIntent().getIntExtra(this.getPackageName() + ".tema",0);

		Log.i("tema", String.valueOf(tema));
		
		switch (tema) {
		case 0:
			colorBk = Color.parseColor("#303030");
			break;
		case 1:
			colorBk = Color.parseColor("#303030");
			break;
		}

		
	}
    
//    ============================== menu ===========================
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		// The first menu item is re-enabled every time the menu is shown.
		menu.getItem(0).setEnabled(true);
		return true;
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.livella, menu);		
		return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {	

		case R.id.calibration:
			AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext());
	        builder.setTitle("Calibration");

	        builder.setMessage("Please Wait...");
	        // Cancelling only hides the dialog; the scheduled calibration still runs.
	        builder.setCancelable(true);
	        final AlertDialog dlg = builder.create();

	        dlg.show();

	        // A new timer is made on each selection, and its task cancels it after running once.
	        final Timer t = new Timer();
	        t.schedule(new TimerTask() {
	            public void run() {
	               
	            	// Runs on the timer thread 3000 ms after the dialog opens. The current raw
	            	// reading becomes the new zero, saved and used at once.
	            	myCalibrationX = rawX;
	            	myCalibrationY = rawY;
	            	// Saved so the next onCreate or onResume restores the same zero.
	            	saveMyCalibration(myCalibrationX,myCalibrationY);

	                // when the task active then close the dialog
	                dlg.dismiss();
	                // also stop the timer thread
	                t.cancel();
	            }
	        }, 3000); // after 3 seconds the task will be active
	        
	        
	        break;



		default:
			returnValue = super.onOptionsItemSelected(item);
			break;			
		}
		return returnValue;
	}
    
	/**
	 * Each axis goes into the same preferences file through its own editor and its own synchronous
	 * commit.
	 */
	public void saveMyCalibration(float x, float y) {
		SharedPreferences settings = getSharedPreferences(SETTING, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("myCalibrationX", x);
		editor.commit();
		
		SharedPreferences settings2 = getSharedPreferences(SETTING, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor2 = settings2.edit();
		editor2.putFloat("myCalibrationY", y);
		editor2.commit();


	}
}
