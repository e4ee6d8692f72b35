/*
 * Renders an inclination readout into an off-screen square bitmap whose side is the display height
 * and shows it over the view. disegna stores the two angles and the view mode, schedules a redraw
 * and rebuilds the bitmap; onSizeChanged rebuilds it too. The build scales the canvas so that all
 * drawing is in unit coordinates from 0 to 1, then draws a dial in mode 1 or a rotating cross in
 * any other mode. onDraw copies the bitmap and draws it shifted left through a colour-inverting
 * paint.
 */
package it.utilitas.plumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.text.NumberFormat;

/**
 * Draws an inclination scale over the camera preview, either as a dial
 * or as a rotated cross, with the current angle as text.
 */
public class CameraPreviewView extends SurfaceView {

	
	/**
	 * Bitmap which is used as a back buffer. All drawings are made on this bitmap and then on the canvas object
	 * */
	private Bitmap background;
	/**
	 * Angles in degrees from disegna: currentY2 turns the needle, the cross and the text,
	 * currentX2 turns the short side marker.
	 */
	private  float currentX2;
	private float currentY2;
	/**
	 * Dial circle inset by rim 0.05 plus rimSize 0.03, spanning 0.08 to 0.92 on both axes.
	 */
	private RectF scaleRect;
	/**
	 * Small circle around the top right corner, spanning 0.83 to 0.97 across and -0.07 to 0.07
	 * down, so part of it falls outside the bitmap.
	 */
	private RectF scaleRect2;
	 private Paint scalePaint;
	 /**
	  * Ticks run from the top of the dial, 0.08, outward to 0.06, and labels sit 0.016 further
	  * out.
	  */
	 float tickStartY;
	 float tickEndY;
	 private RectF faceRect;
	 private RectF faceRect2;
	 private RectF rimRect;
	 private RectF rimRect2;
	 /**
	  * 1 selects the dial layout, any other value the cross layout, both in building and in the
	  * horizontal shift of onDraw.
	  */
	 private int view=1;
	 /**
	  * Display height in pixels, used as both the bitmap side and the unit scale.
	  */
	 private float height = getResources().getDisplayMetrics().heightPixels;
	 private int fkcolor = Color.parseColor("#ffffff");
	
	public CameraPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	float tx = 0f;
	float ty = 0f;
	
	
	Paint paint;
	private void init() {
		setWillNotDraw(false);
		
		initDrawingTools();
		

	}
	
	private void initDrawingTools() {
		
		height = getResources().getDisplayMetrics().heightPixels;
		
        rimRect = new RectF(0.05f, 0.05f, 0.95f, 0.95f);
        rimRect2 = new RectF(0.8f, -0.1f, 1f, 0.1f);
        
        float rimSize = 0.03f;
        faceRect = new RectF();
        faceRect.set(rimRect.left + rimSize, rimRect.top + rimSize,
                rimRect.right - rimSize, rimRect.bottom - rimSize);
        faceRect2 = new RectF();
        faceRect2.set(rimRect2.left + rimSize, rimRect2.top + rimSize,
                rimRect2.right - rimSize, rimRect2.bottom - rimSize);
        scalePaint = new Paint();
        scalePaint.setStyle(Paint.Style.STROKE);
       
		scalePaint.setStrokeWidth(0.002f);
		scalePaint.setAntiAlias(true);
		scalePaint.setLinearText(true);
		scalePaint.setTextSize(0.045f);
		
		scalePaint.setTypeface(Typeface.SANS_SERIF);
		scalePaint.setTextScaleX(0.8f);
		scalePaint.setTextAlign(Paint.Align.CENTER);
		        float scalePosition = 0f;
        scaleRect = new RectF();
        scaleRect.set(faceRect.left + scalePosition, faceRect.top
                + scalePosition, faceRect.right - scalePosition,
                faceRect.bottom - scalePosition);
        scaleRect2 = new RectF();
        scaleRect2.set(faceRect2.left + scalePosition, faceRect2.top
                + scalePosition, faceRect2.right - scalePosition,
                faceRect2.bottom - scalePosition);
        // form is a field initializer, so it is already built here even though it is declared
        // further down.
        form.setMaximumFractionDigits(2);
		
		scalePaint.setStrokeWidth(0.003f);
		
		tickStartY = scaleRect.top;
        tickEndY = tickStartY - 0.02f;
        paint = new Paint();
        
        // Each colour channel becomes alpha minus that channel with alpha unchanged, so opaque
        // black turns white.
        ColorMatrix invertMatrix = new ColorMatrix(new float[]{
            -1,  0,  0,  1,  0,
             0, -1,  0,  1,  0,
             0,  0, -1,  1,  0,
             0,  0,  0,  1,  0
    });
        
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(invertMatrix);
        
        
        paint.setColorFilter(filter);
        scalePaint.setColor(fkcolor);
	}
	/**
	 * Draws the two rings, 17 labelled ticks every 10 degrees, a reference radius and a needle
	 * turned by currentY2, the angle text, and a short marker turned by currentX2.
	 */
	private void drawScale(Canvas canvas) {
		scalePaint.setTextSize(0.045f);
        canvas.drawOval(scaleRect,scalePaint);
        canvas.drawOval(scaleRect2,scalePaint);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        scalePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        int val = 20;
        // The canvas turns 10 degrees per notch, so 18 notches sweep half a circle.
        for (int i = 0; i < 18; i++ ) {
             int value = notchToValue(i);
             // The test holds for every notch but 0, so notch 0 gets neither tick nor label.
             if ( i % 1 == 0 && i != 0) {
                  canvas.drawLine(0.5f, tickStartY, 0.5f, tickEndY, scalePaint);
                  // Folds 100 to 170 into negatives: notch 1 gives 100-20=-80, notch 2 gives
                  // 110-40=-70, down to notch 8 at 170-160=-10, while notches 9 to 17 give 0 to
                  // 80.
                  if ( value >= 100 ) {
                      value = value - val;
                      val = val + 20;
                      value = -value;
                  }
                  canvas.drawText(value + "", 0.5f , tickEndY - 0.016f, scalePaint);
             }
             canvas.rotate(10f, 0.5f, 0.5f);
        }
        
        canvas.restore();
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        scalePaint.setStyle(Paint.Style.STROKE);
        canvas.rotate(270f, 0.5f, 0.5f);
        canvas.drawLine(0.5f,0.5f,0.5f,scaleRect.right,scalePaint);
        canvas.drawLine(1f,0.9f,0.93f, 0.9f,scalePaint);
        // The needle and its ball are drawn currentY2 degrees away from the reference radius drawn
        // just before.
        canvas.rotate(currentY2, 0.5f, 0.5f);
        canvas.drawLine(0.5f,0.5f,0.5f, 0.02f + scaleRect.right,scalePaint);
        scalePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(0.5f, scaleRect.right - 0.02f, 0.018f, scalePaint);
        canvas.restore();

        // No save wraps this rotation, so it stays in force for the text and the marker drawn
        // after it.
        canvas.rotate(270f, 0.5f, 0.5f);
        scalePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        scalePaint.setTextSize(0.07f);
        canvas.drawText(form.format(currentY2) + "°", 0.10f, 0.98f, scalePaint);
        
        // The marker turns by currentX2 about its outer end at (1, 0.9).
        canvas.rotate(currentX2, 1f, 0.9f);
        canvas.drawLine(1f, 0.9f, 0.93f, 0.9f,scalePaint);
        scalePaint.setStyle(Paint.Style.STROKE);
	}
	
	private void drawScale2(Canvas canvas) {
		scalePaint.setTextSize(0.07f);
        
        scalePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawLine(0.5f, 0f, 0.5f, 1f,scalePaint);
        canvas.drawLine(0f,0.5f,1f,0.5f,scalePaint);
        
        // The -90 degree turn applies to the text and to the rotated cross drawn after it.
        canvas.rotate(-90f, 0.5f, 0.5f);
        
        canvas.drawText(form.format(currentY2) + "°", 0.87f, 0.78f, scalePaint);
        
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        scalePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.restore();
       
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStyle(Paint.Style.STROKE);
        // The second cross and the square outline turn by currentY2 about the centre over the
        // fixed cross.
        canvas.rotate(currentY2, 0.5f, 0.5f);
        canvas.drawLine(0.5f, 0f, 0.5f, 1f,scalePaint);
        canvas.drawLine(0f,0.5f,1f,0.5f,scalePaint);
        canvas.drawRect(0f, 0f, 1f, 1f, scalePaint);
        canvas.restore();
	}
	/**
	 * Notches 0 to 8 map to 90 to 170 and notches 9 to 17 to 0 to 80, so notch 3 gives 120 and
	 * notch 9 gives 0.
	 */
	private int notchToValue(int notch) {
		if ( notch >= 9 ) {
			notch = notch - 18;
		}
			notch = notch * 10;
			notch = notch + 90;
		
		return notch;
	}
	 /**
	  * Default-locale number format; drawScale and drawScale2 show the angles with at most two
	  * decimals.
	  */
	 NumberFormat form = NumberFormat.getInstance();
	/**
	 * Draws the color-inverted back buffer bitmap on the screen
	 * */
	@Override
	protected void onDraw(Canvas canvas) {
		// Needs background built by onSizeChanged or disegna before the first draw.
		int width=canvas.getWidth();
		int height=canvas.getHeight();
		
		int cy = height / 2;
		// Mode 1 shifts left by half the canvas height; otherwise by (height-width)/2, so on a
		// 1080 by 1920 canvas the shifts are 960 and 420, the latter centring a 1920-wide square.
		if(view==1){
			Bitmap b2 = background.copy(Bitmap.Config.ALPHA_8, false);
			canvas.drawBitmap(b2, -cy, 0, paint);
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.restore();
		}
		else{
			Bitmap b2 = background.copy(Bitmap.Config.ALPHA_8, false);
			canvas.drawBitmap(b2, -((height-width)/2), 0, paint);
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.restore();
		}
	}

	@Override
	protected void onSizeChanged(int width,int height,int xwidth,int xheight){
		/**
		 * Regenerate the back buffer bitmap when the view's size changes
		 * */
		
		regenerateBackground();		
	}
	
	private void regenerateBackground(){
		
		// The old bitmap's pixel memory is freed before it is replaced; it cannot be drawn after
		// recycle.
		if(background != null){
			background.recycle();
		}
		
		int heightR = (int) (height);
		// With scale equal to the bitmap side, a unit coordinate of 0.08 on a 1920-pixel display
		// lands at 153.6 pixels.
		float scale = height;
		
		if(view==1){
			background = Bitmap.createBitmap(heightR, heightR,Bitmap.Config.ALPHA_8);
			Canvas backgroundCanvas = new Canvas(background);	
			
			/**
			 * Scale the unit coordinates used for drawing to the bitmap size
			 * */
			
			backgroundCanvas.scale(scale, scale);		
			drawScale(backgroundCanvas);
			
		}
		else{
			background = Bitmap.createBitmap(heightR, heightR,Bitmap.Config.ALPHA_8);
			Canvas backgroundCanvas = new Canvas(background);	
			
			/**
			 * Scale the unit coordinates used for drawing to the bitmap size
			 * */
			
			backgroundCanvas.scale(scale, scale);		
			drawScale2(backgroundCanvas);
			
		}
	}
	public void disegna(float x, float y,int view) {
		currentX2=x;
		currentY2=y;
		this.view=view;
		// invalidate only schedules the draw, so the bitmap rebuilt on the next line is the one
		// shown.
		invalidate();
		regenerateBackground();
	}
	
}
