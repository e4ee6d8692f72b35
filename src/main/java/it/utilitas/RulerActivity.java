/*
 * Shows a full-screen ruler with a centimetre scale on the left edge and an inch scale on the
 * right, sized from the screen's vertical dots per inch. Because the nested view is static, the
 * activity and the view share state through static fields: screen size, density, colours and the
 * correction inc. While calibration is on, a vertical swipe changes inc, saves it in shared
 * preferences and redraws. The drawing scales the canvas by 1 + inc, so the ticks can be stretched
 * to match a real ruler.
 */
package it.utilitas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class RulerActivity extends Activity implements View.OnTouchListener {
	
    private RulerView view;
    float downYValue;
    /**
     * Static, so it outlives the activity; the back key clears it.
     */
    static boolean  calibration= false;
    /**
     * inc is the saved scale correction added to 1; w, h, scal and dens are computed again on
     * every draw.
     */
    static float w,h,scal,dens,inc;
    static int bkColor = Color.parseColor("#161616");
    static int fkColor = Color.parseColor("#f8f8f8");
    /**
     * Name of the preferences file that holds inc under the key "inc".
     */
    public static final String SETTING ="uPrefsFile";
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //schermo intero: rinuncio alla barra principale di android
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	view = new RulerView(this);
        	setContentView(view);
        	view.setOnTouchListener(this);
        	SharedPreferences prefs = getSharedPreferences(SETTING,Context.MODE_PRIVATE);
        	// Starts at 0, which means a zoom of exactly 1, until a calibration has been saved.
        	inc = prefs.getFloat("inc", 0.0f); 
        	// The colours are static and read in onDraw, which runs after onCreate returns, so the
        	// theme is in place for the first frame.
        	cambiaTema();       	
    }
    /**
     * Invoque repaint() de la vue
     */
    void repaint(){
    	// invalidate schedules onDraw; the null check covers calls made before the view exists.
    	if (view!=null)
			view.invalidate();
    }
    
    @Override
	 public boolean onPrepareOptionsMenu(Menu menu) {
		menu.getItem(0).setEnabled(true);
		return true;
	}
	 
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.ruler, menu);
	        return true;
	  }
	 
	 @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case R.id.calibration:
	        	// Each tap flips calibration, relabels the item to offer the opposite action, and
	        	// redraws so the guide line appears or disappears.
	        	if(calibration)
	        		calibration=false;
	        	else
	        		calibration=true;
	          if(calibration)
	        	  item.setTitle(getString(R.string.ruler_endCalibration));
	          else
	        	  item.setTitle(getString(R.string.ruler_calibration));
	          repaint();
	        	return true;
	        default:
		    	return super.onOptionsItemSelected(item);
			}
	 }
	 
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		 	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		 	        	// Cleared here because it is static and would otherwise still be on the
		 	        	// next time the ruler opens.
		 	        	calibration=false;
		 	        	this.finish();
			             return true;
		 	         }
		 	     return super.onKeyDown(keyCode, event);
		}
	 
    public void saveCalibration(){
    	SharedPreferences settings = getSharedPreferences(SETTING,Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putFloat("inc", inc);
    	// commit writes the value to storage before returning.
    	editor.commit();
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Returning true below keeps the gesture coming to this listener, so ACTION_UP arrives
			// after this ACTION_DOWN.
			downYValue=event.getY();
		break;
		case MotionEvent.ACTION_UP:
			float currentY = event.getY();
           // moving down
           if (downYValue < currentY && calibration) {
             // Each 1000 pixels of swipe move inc by 1. A 200-pixel drag down lowers the zoom by
             // 0.2 and shrinks the ticks, and a drag up grows them. Outside calibration, swipes
             // only record positions.
             inc-=(currentY-downYValue)/1000;
             saveCalibration();
             repaint();
           }
           // moving up
           if (downYValue > currentY && calibration) {
             inc+=(downYValue-currentY)/1000;
             saveCalibration();
             repaint();
           }
		}
		return true;
	}

	private static class RulerView extends View {
		private Paint paint = new Paint();
		public RulerView(Context context) {
			super(context);
			
		}
		//metodo di disegno
		@Override
		protected void onDraw(Canvas canvas) {
			w = getResources().getDisplayMetrics().widthPixels;
			h = getResources().getDisplayMetrics().heightPixels;
			scal=1;
			dens  = getResources().getDisplayMetrics().ydpi;
			float zoomFactor = scal+inc ;
	        PointF viewPort = new PointF(0,0);
			canvas.scale(zoomFactor, zoomFactor);
	        canvas.translate(viewPort.x, viewPort.y);
	        // Dividing by the zoom keeps the drawn area matching the screen after canvas.scale:
	        // with zoom 1.25 on a screen 1000 pixels high, h becomes 800 units, which scale back
	        // to 1000 pixels.
	        w=w/zoomFactor;h=h/zoomFactor;
			paint.setAntiAlias(true); 
			canvas.drawColor(bkColor);
			paint.setTextSize(20);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fkColor);
			paint.setStyle(Paint.Style.STROKE);	
			canvas.drawLine(0	, 0, 0, h, paint);
			canvas.drawLine(w, 0, w, h, paint);
			//scala CM
			int b=0;
			// This works out to dens/25.4, pixels per millimetre, and pi to dens/16, pixels per
			// sixteenth of an inch: at 254 dpi, pm is 10 and pi is 15.875.
			float pm = h/(h/dens*25.4f);
			float pi = h/(h/dens)/16;
			int cm = 0;
			// Runs from the bottom edge upward, one tick per millimetre. The first tick gets the 0
			// cm label, and b counts ticks since the last label, so every tenth tick is long and
			// labelled and the fifth is a medium half-centimetre tick.
			for(float i=h;i>=0;i-=pm){
				if(b==10 || i==h){
					b=0;
					canvas.drawLine(0, i, 60, i, paint);
					canvas.drawText(cm + " cm", 70, i, paint);
					cm++;
				}
				else
					if(b==5){
					    canvas.drawLine(0,i, 40, i, paint);
					}
					else{
						canvas.drawLine(0,i, 30, i, paint);
					}
				b++;
			}
			//scala INCH
			int a = 0;
			boolean intero = false;
			int in=0;
			// The inch scale runs from the top down. Every 16th tick gets a label and the 8th is
			// longer. The other ticks alternate between 15 and 25 px through intero, which each
			// labelled and half-inch tick sets back to a short next tick.
			for(float i=0; i<=h;i=i+pi){
				if(a==16 || i==0){
					a=0;
					intero = false;
					canvas.drawLine(w, i, w-60, i, paint);
					// The label sits 20 units below its tick and to the left of the tick lines.
					canvas.drawText(in + " in", w-100, i+20, paint);
					in=in+1;
				}
				else
					if(a==8){
					    canvas.drawLine(w,i, w-45, i, paint);
					    intero = false;
					}
					else{
						boolean pari = intero;
						if(pari){
					    canvas.drawLine(w,i, w-25, i, paint);
						}
						else{
							canvas.drawLine(w,i, w-15, i, paint);
						}
						if(pari)
							intero = false;			
						else
							intero = true;
					}
				a++;
			}
			// In calibration mode, a vertical line with arrowheads at both ends marks the middle
			// of the screen as the drag guide.
			if(calibration){
			canvas.drawLine(w/2f, 30, w/2f, h-30, paint);
			float xt = w/2f;
			canvas.drawLine(xt-7, 30, xt, 11, paint);
			canvas.drawLine(xt+7, 30, xt, 11, paint);
			canvas.drawLine(xt-7, h-30, xt, h-11, paint);
			canvas.drawLine(xt+7, h-30, xt, h-11, paint);
			}
			
			
			
		}
    }
	/**
	 * Esegue il cambiamento di temi
	 */
	private void cambiaTema(){
		Intent intent = getIntent();
		String pkg = this.getPackageName();
		// The theme number comes from the intent under the package name plus ".tema". 0 or a
		// missing extra means dark, 1 means light, and any other number keeps the colours already
		// in the static fields.
		int tema = intent.getIntExtra(pkg+".tema", 0);
		Log.i("tema", String.valueOf(tema));
	  	switch(tema){
	  	
  	   	case 0: //scuro
	  		bkColor = Color.parseColor("#161616");
  	   		fkColor = Color.parseColor("#f5f5f5");
	  		break;
	  	case 1://chiaro
	  		bkColor = Color.parseColor("#f5f5f5");
  	   		fkColor = Color.parseColor("#000000");
  			break;
  			
  	  		//da qui in poi aggiungi nuovi temi...
  	}
}
}
