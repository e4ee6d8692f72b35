/*
 * Full-screen compass that draws the device heading from the orientation sensor. The sensor
 * listener stores each event's values array in mValues and invalidates the custom view. That
 * view's onDraw reads mValues[0] as degrees: it fills a wedge of the dial, writes the whole
 * degrees in the top-left corner, and turns the cardinal letters and the dial against the heading.
 * Listening starts on each resume and stops on stop. Colours come from a theme number in the
 * starting intent, which cambiaTema reads before the view is built.
 */
package it.utilitas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Config;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CompassActivity extends Activity {
	int bkColor,fkColor,rkColor;
    private SampleView mView;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    private final static String TAG = "Compass";

    private final SensorEventListener mListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            if (Config.DEBUG) Log.d(TAG, "sensorChanged (" + event.values[0] + ", " + event.values[1] + ", " + event.values[2] + ")");
            mValues = event.values;
            if (mView != null)
                mView.invalidate();
        }
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // These are defaults; cambiaTema replaces all three for theme 0 or 1 and keeps them for
        // any other value.
        bkColor= Color.parseColor("#161616");
        fkColor=Color.parseColor("#e9e9e9");
        rkColor=Color.parseColor("#e9e9e9");
        cambiaTema();


        if (!Config.DEBUG)	{
            mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);


            mView = new SampleView(this);

            setContentView(mView);
        }
        else	{
            mView = new SampleView(this);
            setContentView(mView);
        }
    }

    @Override
    protected void onResume() {
        if (Config.DEBUG) Log.d(TAG, "onResume");
        super.onResume();
        // The listener is added here and removed in onStop, so sensor events only reach the view
        // while the screen is shown.
        mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onStop() {
        if (Config.DEBUG) Log.d(TAG, "onStop");
        mSensorManager.unregisterListener(mListener);
        super.onStop();
    }

    private class SampleView extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path path = new Path();
        private boolean mAnimate;



        /**
         * Field initializers run after the View constructor call, so w, h and r are set before the
         * constructor body uses r. r is half the shorter screen side less 5 pixels; on a 480 by
         * 800 screen it is 235.
         */
        float w=getResources().getDisplayMetrics().widthPixels;
        float h=getResources().getDisplayMetrics().heightPixels;
        float r=w>h?h/2-5:w/2-5;

        public SampleView(Context context) {
            super(context);


            // The path holds a 20-pixel cross and the dial circle of radius r, both centred on the
            // origin; onDraw moves the canvas to the screen centre before stroking it.
            path.moveTo(-10, 0);
            path.lineTo(10, 0);
            path.moveTo(0, -10);
            path.lineTo(0, 10);
            path.close();
            paint.setStrokeWidth(5);


            path.addCircle(0, 0,r,Path.Direction.CW );

        }

        float cx,cy;

        protected void onDraw(Canvas canvas)	{
            paint.setTextSize(30);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            canvas.drawColor(bkColor);
            paint.setColor(fkColor);
            paint.setStyle(Paint.Style.FILL);
            cx=w/2;
            cy=h/2;

            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(rkColor);
            RectF mBigOval = new RectF(cx-r, cy-r, cx+r, cy+r);
            if(mValues!=null)	{
                // Canvas angle 270 is the top of the dial, and positive sweeps run clockwise. A
                // heading below 180 sweeps back by the heading, and one from 180 up sweeps forward
                // by 360 minus it, so the wedge takes the shorter way from the top. A heading of
                // 90 gives a quarter wedge on the left; 300 gives a 60-degree wedge on the right.
                if(mValues[0]<180)	{
                    canvas.drawArc(mBigOval,270, -mValues[0],true,paint);
                }	else
                {
                    canvas.drawArc(mBigOval,270, 360-mValues[0],true,paint);
                }
                paint.setColor(fkColor);
                // The cast truncates, so a heading of 359.8 shows as 359°.
                int g=(int)mValues[0];
                canvas.drawText(g+"\u00b0",0,30,paint);
            }	else
            {
                // Before the first sensor event mValues is null, so a zero-sweep arc and 0° are
                // drawn.
                canvas.drawArc(mBigOval,270, 0,true,paint);
                paint.setColor(fkColor);
                int g=0;
                canvas.drawText(g+"\u00b0",0,30,paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            Path circle = new Path();
            circle.addCircle(0, 0,131,Path.Direction.CW );


            // Everything drawn from here is centred on the screen and turned by minus the heading,
            // so the letters and cross turn opposite to the device.
            canvas.translate(cx,cy);
            paint.setStyle(Paint.Style.STROKE);
            if(mValues!=null)
                canvas.rotate(-mValues[0]);
            else
                canvas.rotate(0);


            paint.setStyle(Paint.Style.FILL);
            // The radius-131 circle is about 823 pixels round, so these offsets place the four
            // letters roughly a quarter turn apart.
            canvas.drawTextOnPath("E", circle, 0, 10, paint);
            canvas.drawTextOnPath("S", circle, 190, 10, paint);
            canvas.drawTextOnPath("W", circle, 390, 10, paint);
            canvas.drawTextOnPath("N", circle, 605, 10, paint);
            Shape s= new PathShape(circle,1.0f,1.0f);
            s.resize(1.0f, 1.0f);

            paint.setStyle(Paint.Style.STROKE);

            canvas.drawPath(path, paint);
        }

        @Override protected void onAttachedToWindow() {
            mAnimate = true;
            if (Config.DEBUG)
                Log.d(TAG, "onAttachedToWindow. mAnimate=" + mAnimate);

            super.onAttachedToWindow();
        }
        @Override protected void onDetachedFromWindow() {
            mAnimate = false;
            if (Config.DEBUG)
                Log.d(TAG, "onDetachedFromWindow. mAnimate=" + mAnimate);

            super.onDetachedFromWindow();
        }
        /** gestisce il tasto indietro chiudendo la bussola */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if	(keyCode ==  KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                    finish();
            else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
    }
    private float[] mValues;

    /**
     * Reads the int extra named by the package name plus ".tema", with a default of 0; 0 selects a
     * dark scheme and 1 a light one.
     */
    private  void cambiaTema()	{
        Intent intent  = getIntent();
        String s=this.getPackageName();
        int i=intent.getIntExtra(s+".tema",0);
        Log.i("tema",String.valueOf(i)) ;
        switch(i)
        {
            case 0:
                bkColor= Color.parseColor("#161616");
                fkColor=Color.parseColor("#e0e0e0");
                rkColor=Color.parseColor("#282828");
                break;
            case 1:
                bkColor= Color.parseColor("#f8f8f8");
                fkColor=Color.parseColor("#202020");
                rkColor=Color.parseColor("#cdcdcd");
                break;
        }
    }
}
