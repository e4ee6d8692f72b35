/*
 * Draws a full-screen background and a gray line diagram with a text line along the bottom, sized
 * from the display metrics rather than the view bounds. Two integer flags choose where two short
 * movable strokes of the diagram are drawn. Setters only store values, so a caller must invalidate
 * the view to see a change. setTema picks the dark background colour through cambiaTema.
 */
package it.utilitas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class TorciaView extends View{
	
	/**
	 * "WHITE" fills white, "BLACK" fills bkColor; any other value leaves the canvas unfilled
	 * before the diagram is drawn.
	 */
	private String schermo="BLACK";
    private int i1=0;
    private int i2=0;
    private String info="";
    private boolean schemo=false;
    private String lamp="";
    private boolean flash=false;
    int tema=0;
    /**
     * Default dark colour until setTema; tema values other than 0 or 1 leave it unchanged.
     */
    int bkColor=Color.parseColor("#202020");

	 private Paint paint = new Paint();
	public TorciaView(Context context) {
		super(context);
	}
	public TorciaView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init();
	}

	public TorciaView(Context context, AttributeSet attrs) {
	    	super(context, attrs);
	    	init();
    }	
	public void setTema(int tema) {
        this.tema = tema;
        Log.i("tema",tema+"");
        cambiaTema();
    }
	private void init(){
		
	}
	@Override
    protected void onDraw(Canvas canvas){
		// Display size is used, so the drawing assumes the view spans the screen; on a
		// 720-pixel-wide display the two rails sit at x 670 and 644.
		int w = getResources().getDisplayMetrics().widthPixels;
	    	int h = getResources().getDisplayMetrics().heightPixels;
	    	paint.setAntiAlias(true);
	    	if(schermo.equals("WHITE")){
		    	canvas.drawColor(Color.WHITE);
	    	}
	    	else if(schermo.equals("BLACK")){
		    	canvas.drawColor(bkColor);
	    	}
	    	paint.setStyle(Paint.Style.FILL);
	    	paint.setColor(Color.LTGRAY);
	    	paint.setTextSize(20);
	    	// The info text plus a trailing underscore sits 5 pixels above the bottom edge, below
	    	// the frame line at h-25.
	    	canvas.drawText(info+"_", 0, h-5, paint);

	    	paint.setStyle(Paint.Style.STROKE);
	    	canvas.drawLine(0, 10, w-50, 10, paint); 
	    	canvas.drawLine(w-50, 10, w-50, 30, paint); 
	    	canvas.drawLine(w-76, 10, w-76, 30, paint);
	    	
	    	canvas.drawCircle(w-50, 35, 5, paint);
	    	canvas.drawCircle(w-76, 35, 5, paint);
	    	
	    	canvas.drawCircle(w-50, 65, 5, paint);
	    	canvas.drawCircle(w-76, 65, 5, paint);
	    	
	    	canvas.drawLine(w-50, 70, w-50, 90, paint); 
	    	canvas.drawLine(w-76, 70, w-76, 90, paint);
	    	
	    	canvas.drawCircle(w-50, 95, 5, paint);
	    	canvas.drawCircle(w-76, 95, 5, paint);
	    	
	    	canvas.drawCircle(w-63, 125, 5, paint);
	    	
	    	canvas.drawLine(0, h-25, w-50, h-25, paint);
	    	
	    	canvas.drawLine(w-50, 125, w-50, h-25, paint); 
	    	
	    	canvas.drawLine(w-50, 125, w-58, 125, paint);
	    	canvas.drawLine(0, 10, 0, h-25, paint);
	    	
	    	// i1 of 0 puts the stroke at w-71 next to the left column, any other value at w-55
	    	// next to the right one.
	    	if(i1==0){
	    		canvas.drawLine(w-71, 40, w-71, 60, paint); 
	    	}
	    	else{
	    		canvas.drawLine(w-55, 40, w-55, 60, paint); 
	    	}
	    	
	    	// i2 tilts the stroke from the point above the circle at (w-63,125) toward the right
	    	// column when 0, otherwise toward the left.
	    	if(i2==0){
	    		canvas.drawLine(w-63, 119, w-55, 100, paint); 
	    	}
	    	else{
	    		canvas.drawLine(w-63, 119, w-70, 100, paint); 
	    	}
	}
	public String getSchermo() {
		return schermo;
	}
	public void setSchermo(String schermo) {
		this.schermo = schermo;
	}
	public int getI1() {
		return i1;
	}
	public void setI1(int i1) {
		this.i1 = i1;
	}
	public int getI2() {
		return i2;
	}
	public void setI2(int i2) {
		this.i2 = i2;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public boolean isSchemo() {
		return schemo;
	}
	public void setSchemo(boolean schemo) {
		this.schemo = schemo;
	}
	public String getLamp() {
		return lamp;
	}
	public void setLamp(String lamp) {
		this.lamp = lamp;
	}
	public boolean isFlash() {
		return flash;
	}
	public void setFlash(boolean flash) {
		this.flash = flash;
	}
	private void cambiaTema() {
		switch (tema) {
        case 0:
            bkColor=Color.parseColor("#000000");
            break;
        case 1:
        	bkColor=Color.parseColor("#161616");
            break;
		}
	}
}
