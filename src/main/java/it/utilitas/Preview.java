/*
 * A SurfaceView that opens the device camera when its surface appears, shows the camera preview on
 * it, and provides zoom, torch flash, autofocus and pause controls. surfaceCreated opens the
 * camera, reads the maximum zoom and sets the zoom to it. surfaceChanged applies the first
 * supported preview size and then starts or stops the preview according to the pause flag.
 * surfaceDestroyed releases the camera and nulls the field, and most control methods call
 * Camera.open() again when they find it null. The focus flag is set by startFocus and cleared by
 * the autofocus callback, and while it is set the zoom-step and flash-toggle methods do nothing.
 */
package it.utilitas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Camera preview. Visualizza dalla fotocamera ciò che deve essere ripreso.
 */
@SuppressLint("NewApi")
class Preview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Shared by surfaceCreated, surfaceChanged and setZoom. setZoom writes to it before refreshing
	 * it, so a null value here sends setZoom straight to its fallback branch.
	 */
	Camera.Parameters parameters;

	// Gestione del flash
	private boolean flash = false;

	// gestione autofocus
	private boolean focus = false;

	// Autofocus
	Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			// Runs when focusing ends, whether or not it succeeded, and clears the flag so the
			// zoom and flash controls respond again.
			focus = false;
		}
	};

	// Gestione Zoom
	private int maxZoom = 40;
	/**
	 * The zoom level last requested through setZoom. The step methods read this value back instead
	 * of querying the camera.
	 */
	private int zoom = 1;
	/**
	 * When true, surfaceChanged stops the preview instead of starting it, so a resize during a
	 * pause does not resume the preview.
	 */
	private boolean pause = false;

	SurfaceHolder mHolder;
	Context context;
	public Camera camera;

	SurfaceView mSurfaceView;
	Size mPreviewSize;
	List<Size> mSupportedPreviewSizes;

	/**
	 * Registers this view as its own holder callback, so the three surface methods below drive the
	 * camera's lifecycle.
	 */
	Preview(Context context) {
		super(context);

		this.context = context;

		// Install a SurfaceHolder. Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);

		// Deprecated setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Three nested attempts read the maximum zoom. The first parses the raw "max-zoom" parameter,
	 * the second uses getMaxZoom(), and the last keeps 40. After that, a new preview callback
	 * invalidates this view on every frame.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, acquire the camera and
		// tell it where to draw.
		mHolder = holder;

		try {

			this.camera = Camera.open();
			parameters = camera.getParameters();
			camera.setPreviewDisplay(holder);

			// A missing or non-numeric value throws here and leads to the getMaxZoom() attempt.
			maxZoom = Integer.parseInt(parameters.get("max-zoom"));

		} catch (Exception ex) {
			try {
				if (camera == null)
					camera = Camera.open();
				parameters = camera.getParameters();
				this.maxZoom = parameters.getMaxZoom();
			} catch (Exception ex2) {
				try {

					if (camera == null)
						camera = Camera.open();

					maxZoom = 40;

				} catch (Exception exx) {
				}
			} // fine catch try 2
		} // fine 1 catch

		// The preview starts fully zoomed in. For example, with max-zoom 30 the first frame is
		// shown at zoom 30.
		setZoom(this.maxZoom);
		try {
			if (camera == null)
				camera = Camera.open();

			camera.setPreviewDisplay(holder);

			// Callback method will be triggered when there is a preview frame.
			camera.setPreviewCallback(new PreviewCallback() {
				// When preview frame is available, redraw on canvas.
				public void onPreviewFrame(byte[] data, Camera cam) {

					invalidate();
				}
			});
		} catch (Exception ex) {

		}
	}

	/**
	 * The frame callback is cleared before stopping and releasing the camera. Nulling the field
	 * lets later control calls know they must reopen it.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return, so stop the preview.
		if (camera != null) {
			// Call stopPreview() to stop updating the preview surface.
			this.mHolder = null;
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Raises the flag before requesting autofocus, and myAutoFocusCallback lowers it when focusing
	 * ends.
	 */
	public void startFocus() {
		this.focus = true;
		try {
			if (camera == null)
				camera = Camera.open();
			camera.autoFocus(myAutoFocusCallback);
		} catch (Exception e) {
			// No callback will come to clear the flag.
			this.focus = false;
			e.printStackTrace();
		}
	}

	/**
	 * The new width and height are not used; the first entry of the supported preview sizes list
	 * is applied instead. A parameter failure is logged, and the preview is still started or
	 * stopped by the pause flag.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Now that the size is known, set up the camera parameters and begin
		// the preview.
		try {
			if (camera == null)
				camera = Camera.open();

			try {

				parameters = camera.getParameters();

				Size cs = parameters.getSupportedPreviewSizes().get(0);

				parameters.setPreviewSize(cs.width, cs.height);
				camera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (pause)
					camera.stopPreview();
				else
					camera.startPreview();
			} catch (Exception ext) {
				ext.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the flag for later surfaceChanged calls and stops or starts the preview immediately,
	 * opening a camera if none is held.
	 */
	public void pause(boolean p) {
		pause = p;
		try {
			if (p) {
				if (camera == null)
					camera = Camera.open();
				this.camera.stopPreview();
			} else {
				if (camera == null)
					camera = Camera.open();
				this.camera.startPreview();
			}
		} catch (Exception ext) {
			ext.printStackTrace();
		}
	}

	public int getZoom() {
		return zoom;
	}

	/**
	 * There is no range check here; riduciZoom and incrementaZoom keep the value between 1 and
	 * maxZoom. The second attempt repeats the raw "zoom" write on freshly read parameters,
	 * skipping the cached object.
	 */
	public void setZoom(int zoom) {

		this.zoom = zoom;
		try {
			if (camera == null) {

				camera = Camera.open();
			}
			parameters.setZoom(zoom);
			parameters = camera.getParameters();
			parameters.set("zoom", zoom);
			camera.setParameters(parameters);

		} catch (Exception e) {
			try {
				if (camera == null)
					camera = Camera.open();
				parameters = camera.getParameters();
				parameters.set("zoom", zoom);
				camera.setParameters(parameters);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Does nothing during autofocus. Otherwise the result must stay above z + 1, or the zoom drops
	 * to 1. For example, zoom 10 with z 3 gives 7, which is above 4, so the zoom becomes 7. Zoom 5
	 * with z 3 gives 2, which is not above 4, so the zoom becomes 1.
	 */
	public void riduciZoom(int z) {
		if (!focus) {
			if (getZoom() - z > z + 1)
				setZoom(getZoom() - z);
			else
				setZoom(1);

		}
	}

	/**
	 * Clamps at maxZoom. For example, with maxZoom 30 and z 5, zoom 20 becomes 25, while zoom 26
	 * is not below 25 and becomes 30.
	 */
	public void incrementaZoom(int z) {
		if (!focus) {
			if (getZoom() < maxZoom - z)
				setZoom(getZoom() + z);
			else
				setZoom(maxZoom);

		}
	}

	/**
	 * Acts only when a camera is held and the torch is marked on. It tries the raw "flash-mode"
	 * string first and then the typed setter. After a 25 ms wait it clears the flag, even if both
	 * writes failed.
	 */
	void spegniFlash() {
		if (camera != null) {
			if (flash) {
				try {
					if (camera == null)
						camera = Camera.open();
					Camera.Parameters params = camera.getParameters();

					params.set("flash-mode", "off");

					camera.setParameters(params);
				} catch (Exception e) {
					try {
						Camera.Parameters p = camera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(p);
					} catch (Exception er) {

					}
				}
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
				}

				flash = false;
			}
		}
	}

	/**
	 * Tries the typed torch setter first and falls back to the raw "flash-mode" string. Each
	 * attempt waits 500 ms and then restarts the preview. The flag becomes true even if both
	 * attempts threw.
	 */
	void accendiFlash() {
		try {
			if (camera == null)
				camera = Camera.open();

			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			camera.startPreview();
		} catch (Exception e) {
			try {
				if (camera == null)
					camera = Camera.open();

				Camera.Parameters parameters = camera.getParameters();

				parameters.set("flash-mode", "torch");
				camera.setParameters(parameters);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
				camera.startPreview();

			} catch (Exception ex) {
			}
		}

		flash = true;
	}

	/**
	 * Chooses the direction from the stored flag rather than from the camera, and is ignored while
	 * autofocus runs.
	 */
	void switchFlash() {
		if (!focus) {
			if (this.flash)
				spegniFlash();
			else
				accendiFlash();
		}
	}
}
