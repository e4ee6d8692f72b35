/*
 * Runs the device camera as a torch behind a drawing surface. The surface callbacks drive its
 * life: surfaceCreated opens the camera and attaches the preview, surfaceChanged sets a preview
 * size and starts the preview, and surfaceDestroyed stops and releases it. accendiFlash and
 * spegniFlash switch the flash between torch and off on the same shared camera field, and
 * accendiFlash opens the camera itself when it finds none. Nearly every camera call is wrapped so
 * that failures are swallowed and the camera may stay null.
 */
package it.utilitas;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class TorciaPreview extends SurfaceView implements SurfaceHolder.Callback{
	
	SurfaceView mSurfaceView;
	SurfaceHolder mHolder;
	Camera.Size mPreviewSize;
	List<Camera.Size> mSupportedPreviewSizes;
	/**
	 * Shared camera handle; null before the surface exists and after surfaceDestroyed releases it,
	 * and methods that need it call Camera.open() when they find null.
	 */
	public Camera camera;
	Context context;
	/**
	 * Last parameters read from the camera; surfaceCreated, surfaceChanged and the fallback path
	 * of accendiFlash overwrite it.
	 */
	Camera.Parameters parameters;
	
	private final AutoFocusCallback autoFocusCallback;

	public TorciaPreview(Context context) {
		super(context);
		this.context=context;
		mHolder=getHolder();
		mHolder.addCallback(this);
		// Push buffers let the camera preview write into this surface on platform versions that
		// still honour the setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		autoFocusCallback = new AutoFocusCallback();
		// Ask for a camera focus soon
	    requestAutoFocus(getHandler(), getId());
		
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		mHolder=holder;
		  try {
	        	camera=Camera.open();
	        	parameters=camera.getParameters();
	            camera.setPreviewDisplay(holder);
	        } catch (Exception exception){
	        	try {
	        		if (camera == null) {
	                    camera = Camera.open();
	                }
	        		parameters=camera.getParameters(); 
	                }
	        	catch (Exception e){
	        		try {
	        			if (camera == null) {
	                        camera = Camera.open();
	                    }
	                    }
	        		catch (Exception ee){
	        			
	        		}
	        	}
	        }
		  try{
			  	if (camera == null) {
                    camera = Camera.open();
                }
		  		camera.setPreviewDisplay(holder);
		  		// Each previewed frame invalidates this view, so it redraws at the preview frame
		  		// rate.
		  		camera.setPreviewCallback(new Camera.PreviewCallback() {
	                // Called for each frame previewed
	                @Override
	                public void onPreviewFrame(byte[] data, Camera camera)
	                {
	                	invalidate();
	                }
	            });
		  }
		  catch(Exception e){
			  
		  }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview callback is cleared before stopPreview and release so no frame reaches
		// invalidate() once the camera is gone; nulling the field lets the next surfaceCreated or
		// accendiFlash reopen it.
		if(camera!=null){
			  mHolder=null;
		      // set preview callback to null so nothing works after destroy
		      camera.setPreviewCallback(null);
			  camera.stopPreview();
		      camera.release();
		      camera = null;
		      }
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try{
			if (camera == null) {
                camera = Camera.open();
            }
			// Inner try keeps a parameter failure from skipping startPreview below.
			try{
				parameters=camera.getParameters();
				  List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
					  // Takes the first entry of the supported list whatever the surface width and
					  // height are.
					  Camera.Size cs = previewSizes.get(0);
					  parameters.setPreviewSize(cs.width, cs.height);
					camera.setParameters(parameters);
			}
			catch(Exception e){
			}
			camera.startPreview();
		}
		catch(Exception e){
		}
	}
	
	/**
	 * Turns the torch off through the raw "flash-mode" key, falling back to setFlashMode("off");
	 * does nothing when no camera is open, otherwise blocks the caller 25 ms.
	 */
	void spegniFlash() {		
        if (camera != null) {
        	try {
        		if (camera == null) {
                    camera = Camera.open();
                }
        	Camera.Parameters params = camera.getParameters();
            params.set("flash-mode", "off");
            camera.setParameters(params);
        	}
        	catch (Exception ee){
        		try{
        			Camera.Parameters p = camera.getParameters();
        			p.setFlashMode("off");
            		camera.setParameters(p);
        		}
        		catch (Exception sd){
        			
        		}
        	}
    		try {
    			Thread.sleep(25);
    			} catch (InterruptedException e) {
    			}
        }
    }

    /**
     * Sets torch mode, waits 50 ms and starts the preview; on any failure it retries with the raw
     * "flash-mode" key, a 500 ms wait and another startPreview, ignoring a second failure.
     */
    void accendiFlash() {
        try {
        	if (camera == null) {
                camera = Camera.open();
            }
        	Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            try {
    			Thread.sleep(50);
    			} catch (InterruptedException e) {
    			}
            camera.startPreview();
            Log.i("--", "iii");
        }
        catch (Exception e){
        	try {
            	if (camera == null) {
                    camera = Camera.open();
                }
            parameters=camera.getParameters();
			parameters.set("flash-mode", "torch");
			camera.setParameters(parameters);
			try {
    			Thread.sleep(500);
    			} catch (InterruptedException ei) {
    			}
            camera.startPreview();
        	}
        	catch (Exception ey){
        		
        	}
        	
        }
    }
    
    public void requestAutoFocus(Handler handler, int message) {
    	if (camera != null) {
        // The handler and message id are stored in the callback before autoFocus so the result can
        // be routed back to them.
        autoFocusCallback.setHandler(handler, message);
        try {
          camera.autoFocus(autoFocusCallback);
        } catch (RuntimeException re) {
          // Focusing failures are ignored
        }
    	}
    }
}
