/*
 * A custom View that draws a circular protractor scale with two rays placed by touch, and shows
 * each ray's angle and the absolute difference between them. Each gesture moves the point selected
 * by p1, and lifting the finger passes the next gesture to the other point. After every touch
 * event the whole scale is drawn again into a cached ALPHA_8 bitmap whose side is the view height,
 * using unit coordinates scaled by that height. onDraw blits a copy of that bitmap shifted left by
 * half the canvas height, using a colour-inverting paint for theme 0. Angles are measured from the
 * screen point at x 0 and half the display height.
 */
package it.utilitas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.NumberFormat;

/**
 * Protractor View.
 */
public final class Protractor extends View implements View.OnTouchListener {
	/**
	 * Only notches whose value falls between these bounds get outer tick marks and labels.
	 */
	private int scaleMaxValue = 180;
	private int scaleMinValue = 0;
	/**
	 * Foreground colour for lines and text. drawScale applies it to scalePaint on every pass, so a
	 * new value shows on the next rebuild.
	 */
	private int fkcolor = Color.parseColor("#ffffff");

	// Drawing tools
	private RectF rimRect;

	/**
	 * The rim rectangle inset by 0.02 units on every side.
	 */
	private RectF faceRect;

	private Paint scalePaint;
	/**
	 * Outer ring, where the tick marks and labels sit.
	 */
	private RectF scaleRect;
	/**
	 * Inner ring, inset a further 0.099 units.
	 */
	private RectF scaleRect2;

	// Tema
	/*
	 * 0 = scuro - 1 = chiaro
	 */
	private int tema;

	/**
	 * The display height in pixels, not the view height. Half of it is the y coordinate of the
	 * angle origin.
	 */
	private float height;
	private Paint backgroundPaint;
	private Bitmap background; // holds the cached static part

	/**
	 * First touch point in view pixels; together with currentY it defines the first ray.
	 */
	private float currentX;

	private float currentY;

	/**
	 * Second touch point, which defines the second ray.
	 */
	private float currentX2;
	private float currentY2;

	// Scale configuration
	private int totalNotches = 360;
	/**
	 * With 360 notches of 1 degree each and a large notch every 10 small ones, a labelled mark
	 * appears every 10 degrees.
	 */
	private int incrementPerLargeNotch = 10;
	private int incrementPerSmallNotch = 1;
	private float degreesPerNotch = 360.0f / totalNotches;
	private int scaleCenterValue = 0;

	/**
	 * True when the next gesture moves the first point; it flips on each ACTION_UP.
	 */
	boolean p1 = true;
	/**
	 * True between ACTION_DOWN and ACTION_UP. ACTION_MOVE updates a point only while this is set.
	 */
	boolean pr = false;

	public Protractor(Context context) {
		super(context);
		init();
	}

	public Protractor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Protractor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Only the superclass state is wrapped; the touch points and the theme are not saved.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("superState", super.onSaveInstanceState());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast relies on the state having been produced by onSaveInstanceState above.
		Bundle bundle = (Bundle) state;
		Parcelable superState = bundle.getParcelable("superState");
		super.onRestoreInstanceState(superState);
	}

	/**
	 * Initializes the control.
	 */
	private void init() {
		setOnTouchListener(this);
		initDrawingTools();
	}

	float downXValue;

	/**
	 * Initializes the drawing tools. This is called once when the control is
	 * first created, so no drawing is done here - only initialization work for
	 * things like brushes, gradients, and so forth.
	 */
	private void initDrawingTools() {

		this.height = getResources().getDisplayMetrics().heightPixels;
		rimRect = new RectF(0.05f, 0.05f, 0.95f, 0.95f);

		float rimSize = 0.02f;
		faceRect = new RectF();
		faceRect.set(rimRect.left + rimSize, rimRect.top + rimSize, rimRect.right - rimSize, rimRect.bottom - rimSize);

		scalePaint = new Paint();
		scalePaint.setStyle(Style.STROKE);
		scalePaint.setColor(fkcolor);
		// Sizes are in unit space, because regenerateBackground scales the canvas by the view
		// height. A text size of 0.045 is therefore 4.5% of that height.
		scalePaint.setStrokeWidth(0.002f);
		scalePaint.setAntiAlias(true);
		scalePaint.setLinearText(true);
		scalePaint.setTextSize(0.045f);
		scalePaint.setTypeface(Typeface.SANS_SERIF);
		scalePaint.setTextScaleX(0.8f);
		scalePaint.setTextAlign(Align.CENTER);

		float scalePosition = 0.0f;
		float scalePosition2 = 0.099f;
		scaleRect = new RectF();
		scaleRect.set(faceRect.left + scalePosition, faceRect.top + scalePosition, faceRect.right - scalePosition,
				faceRect.bottom - scalePosition);
		scaleRect2 = new RectF();
		scaleRect2.set(faceRect.left + scalePosition2, faceRect.top + scalePosition2, faceRect.right - scalePosition2,
				faceRect.bottom - scalePosition2);
		// change tema

		Log.v("tema ", "" + tema);

		// Runs from the constructor, so it sees tema as it stands at that moment; a later setTema
		// does not run it again.
		switch (tema) {
		case 0: // scuro
			paint = new Paint();

			// inverts the colours of the cached bitmap
			ColorMatrix MATRIX_INVERT = new ColorMatrix(new float[] { -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, -1.0f,
					0.0f, 1.0f, 0.0f, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
			ColorMatrixColorFilter FILTER_INVERT = new ColorMatrixColorFilter(MATRIX_INVERT);

			paint.setColorFilter(FILTER_INVERT);
			scalePaint.setColor(fkcolor);

			break;

		default:
			break;
		}

	}

	/**
	 * Each angle is the atan of the slope from the origin (0, height / 2) to a touch point, in
	 * degrees, so it lies between -90 and 90. For example, with height 1000 a touch at (100, 400)
	 * gives slope -1 and angle -45. Before any touch both points are (0, 0), the slope is negative
	 * infinity and both angles are -90.
	 */
	private void drawScale(Canvas canvas) {
		double pendenza = (currentY - this.height / 2) / (currentX - 0);

		double angolo = Math.atan(pendenza) * (180 / Math.PI);

		double pendenza2 = (currentY2 - this.height / 2) / (currentX2 - 0);

		double angolo2 = Math.atan(pendenza2) * (180 / Math.PI);

		NumberFormat form = NumberFormat.getInstance();
		form.setMaximumFractionDigits(2);
		String gradi = form.format(angolo);

		String gradi2 = form.format(angolo2);

		// Absolute difference of the two ray angles, drawn as the large figure.
		String gradi3 = form.format(Math.abs(angolo2 - angolo));
		// Paint the scale.
		scalePaint.setColor(fkcolor);
		scalePaint.setStrokeWidth(0.002f);
		canvas.drawOval(scaleRect, scalePaint);
		canvas.drawOval(scaleRect2, scalePaint);

		// Each pass draws at the top of the ring and then rotates the canvas one notch about the
		// centre, so notch i ends up i degrees clockwise from the top.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		for (int i = 0; i < totalNotches; ++i) {
			float y1 = scaleRect.top;
			float y2 = y1 - 0.015f;
			float y3 = y1 - 0.02f;
			// Determina il valore di questo segno.
			int valore = notchToValue(i);

			// Disegnare contrassegno numerato più grande.

			int nch = i % (incrementPerLargeNotch / incrementPerSmallNotch);

			// Every tenth notch except notch 0 gets a long tick, an outer label equal to the value
			// minus 90, and an inner label with the raw value.
			if (nch == 0 && i != 0) {
				if (valore >= scaleMinValue && valore <= scaleMaxValue) {
					canvas.drawLine(0.5f, y1, 0.5f, y3, scalePaint);
					String valueString = Integer.toString(valore - 90);
					String valueString2 = Integer.toString(valore);
					scalePaint.setStyle(Style.FILL_AND_STROKE);
					canvas.drawText(valueString, 0.5f, y3 - 0.016f, scalePaint);
					canvas.drawLine(0.5f, y1 + 0.045f, 0.5f, y1 + 0.01f, scalePaint);
					scalePaint.setTextSize(0.035f);
					canvas.drawText(valueString2, 0.5f, y3 + 0.095f, scalePaint);
					scalePaint.setTextSize(0.045f);
					scalePaint.setStyle(Style.STROKE);
				}
			}
			// Disegnare contrassegno più piccolo
			else {
				// Non disegnare indicatori che sarebbero fuori della scala
				if (valore >= scaleMinValue && valore <= scaleMaxValue) {
					canvas.drawLine(0.5f, y1, 0.5f, y2, scalePaint);
				}
				// This inner tick is drawn on every small notch, whether or not its value is in
				// range.
				canvas.drawLine(0.5f, y1 + 0.035f, 0.5f, y1 + 0.01f, scalePaint);
			}
			// Labels the notch matching the first angle truncated toward zero. For example, an
			// angle of -45.7 truncates to -45, which matches the notch with value 45.
			if (valore - 90 == (int) angolo) {
				String vgr = Integer.toString((int) angolo);
				scalePaint.setTextSize(0.02f);
				canvas.drawText(vgr, 0.5f, y3 + 0.0f, scalePaint);
				scalePaint.setTextSize(0.045f);

			}

			if (valore - 90 == (int) angolo2) {
				String vgr = Integer.toString((int) angolo2);
				scalePaint.setTextSize(0.02f);
				canvas.drawText(vgr, 0.5f, y3 + 0.0f, scalePaint);
				scalePaint.setTextSize(0.045f);

			}

			canvas.rotate(degreesPerNotch, 0.5f, 0.5f);
		}
		canvas.restore();

		// angolo totale
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		scalePaint.setTextSize(0.05f);
		// Turns the readouts a quarter turn about a point just right of centre. The two angles and
		// their difference are then stacked at decreasing y.
		canvas.rotate(90, 0.53f, 0.5f);
		scalePaint.setStyle(Style.FILL_AND_STROKE);
		scalePaint.setColor(fkcolor);
		canvas.drawText(gradi, 0.53f, 0.48f, scalePaint);
		canvas.drawText(gradi2, 0.53f, 0.40f, scalePaint);
		scalePaint.setTextSize(0.080f);
		canvas.drawText(gradi3, 0.53f, 0.30f, scalePaint);
		scalePaint.setColor(fkcolor);
		scalePaint.setStyle(Style.STROKE);
		scalePaint.setTextSize(0.045f);
		canvas.restore();

		// angolo primo punto
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Each ray runs from the centre to the right edge of the outer ring, so angle 0 points
		// right.
		canvas.rotate((float) angolo, 0.5f, 0.5f);
		scalePaint.setStrokeWidth(0.004f);
		canvas.drawLine(0.5f, 0.5f, scaleRect.right, 0.5f, scalePaint);
		canvas.restore();

		// angolo secondo punto
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		scalePaint.setStrokeWidth(0.004f);
		canvas.rotate((float) angolo2, 0.5f, 0.5f);
		canvas.drawLine(0.5f, 0.5f, scaleRect.right, 0.5f, scalePaint);
		canvas.restore();

	}

	/**
	 * Taking a notch number, determine which value that notch represents.
	 * 
	 * @param notch
	 *            A notch number, where 0 is the "first" notch of this scale.
	 * @return The value this notch represents.
	 */
	private int notchToValue(int notch) {

		// avoids declaring a new variable
		if (notch >= totalNotches / 2) {
			// Second-half notches become negative: notch 200 becomes -160, while notch 100 stays
			// 100. Values from -180 to -1 are therefore never drawn as outer ticks.
			notch -= totalNotches;
		}
		// scales from the notch number to the value it represents
		notch *= incrementPerSmallNotch;
		notch += scaleCenterValue;
		return notch;
	}

	/**
	 * Created only in the theme 0 branch of initDrawingTools. It carries the colour-inverting
	 * filter that onDraw uses.
	 */
	Paint paint;

	/**
	 * Draw the control.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// The background bitmap must already exist; onSizeChanged creates it before the first
		// draw. Theme 1 draws with backgroundPaint, and any other theme value draws nothing.
		int h = canvas.getHeight();
		int cy = h / 2;
		Bitmap backgroundCopy = background.copy(Bitmap.Config.ALPHA_8, false);

		switch (tema) {
		case 0:
			canvas.drawBitmap(backgroundCopy, -cy, 0, paint);
			break;
		case 1:
			canvas.drawBitmap(backgroundCopy, -cy, 0, backgroundPaint);
			break;
		default:
			break;
		}

		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		regenerateBackground();
	}

	private void regenerateBackground() {
		// free the old bitmap
		if (background != null) {
			// Recycling the old bitmap is possible here because onDraw only ever draws copies of
			// it.
			background.recycle();
		}

		// A square of side getHeight(). The scale below maps units 0 to 1 onto it, so the point
		// 0.5, 0.5 is its centre.
		background = Bitmap.createBitmap(getHeight(), getHeight(),
				Bitmap.Config.ALPHA_8);
		Canvas backgroundCanvas = new Canvas(background);
		float scale = getHeight();
		backgroundCanvas.scale(scale, scale);

		drawScale(backgroundCanvas);
	}

	/**
	 * Returning true keeps the rest of the gesture coming to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			pr = true;
			if (p1) {
				currentX = event.getX();
				currentY = event.getY();
			} else {
				currentX2 = event.getX();
				currentY2 = event.getY();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			Log.i("-p1->", p1 + "");
			if (pr) {
				if (p1) {
					currentX = event.getX();
					currentY = event.getY();
				} else {
					currentX2 = event.getX();
					currentY2 = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			pr = false;
			if (p1) {
				currentX = event.getX();
				currentY = event.getY();
			} else {
				currentX2 = event.getX();
				currentY2 = event.getY();

			}
			// alternate between the first and the second point
			p1 = p1 ? false : true;
			break;
		}
		invalidate();
		// invalidate only schedules a draw, so the bitmap rebuilt here is ready by the time onDraw
		// runs.
		regenerateBackground();
		return true;
	}

	public int getFkcolor() {
		return fkcolor;
	}

	/**
	 * The new colour appears after the next regenerateBackground.
	 */
	public void setFkcolor(int fkcolor) {
		this.fkcolor = fkcolor;
	}

	public int getTema() {
		return tema;
	}

	/**
	 * Changes only the branch onDraw takes; the inverting paint comes from initDrawingTools alone.
	 */
	public void setTema(int tema) {
		this.tema = tema;
	}

}
