/*
 * Shows the camera preview with a plumb line drawn over it. onCreate hooks this activity to the
 * preview surface, whose callbacks open the camera, start the preview and release it. Between
 * onResume and onPause, the accelerometer listener turns each reading into two angles and passes
 * them, with the chosen view, to CameraPreviewView.disegna. The options menu switches the view and
 * redraws at once from the last angles.
 */
package it.utilitas.plumb;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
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
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import it.utilitas.R;

/**
 * Filo a piombo: the camera preview runs on the CameraPreviewView surface, and the view draws
 * the dial or the cross over it, turned by the accelerometer.
 */
public class PlumbActivity extends Activity implements SurfaceHolder.Callback {

	CameraPreviewView cameraPreviewView;
	Camera camera;
	int tema;
	// 1 is the dial with the plumb line, any other value the cross.
	int view = 1;
	/**
	 * Last angles from the sensor, kept so that a menu change can redraw without waiting for a new
	 * reading.
	 */
	float x;
	float y;

	private SensorManager mSensorManager;

	/**
	 * y is the angle of gravity within the screen plane, clockwise from the screen's +x axis: 0 when
	 * the device lies on its side with its top to the right; x is the angle between the screen
	 * plane and the vertical. Both in degrees.
	 */
	private final SensorEventListener mSensorListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent se) {
			float ax = se.values[0];
			float ay = se.values[1];
			float az = se.values[2];
			// Example: held upright in portrait, gravity reads about (0, 9.8, 0), so y is 90 and x
			// is 0. Lying flat face up, az is about 9.8 and x is 90.
			y = (float) Math.toDegrees(Math.atan2(ay, -ax));
			x = (float) Math.toDegrees(Math.atan2(az, Math.sqrt(ax * ax + ay * ay)));
			cameraPreviewView.disegna(x, y, view);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature and the fullscreen flags are set before setContentView, because
		// Android requires window features to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plumb);

		Intent intent = getIntent();
		tema = intent.getIntExtra(getPackageName() + ".tema", 0);
		Log.i("tema", String.valueOf(tema));

		cameraPreviewView = (CameraPreviewView) findViewById(R.id.preview);
		SurfaceHolder holder = cameraPreviewView.getHolder();
		holder.addCallback(this);
		// Older Android releases need push buffers on a surface that shows a camera preview; later
		// ones set this on their own.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening only while resumed stops the readings, and the redraws they cause, once the
		// activity leaves the screen. cameraPreviewView is already assigned in onCreate before any
		// reading can arrive.
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(mSensorListener);
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If open throws, camera stays null and the later callbacks skip it. If only
			// setPreviewDisplay throws, the camera stays open.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null)
			camera.startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Clearing the field makes a second destroy, or a surfaceChanged after it, do nothing.
			camera = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.plumb, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.plumb:
			view = 1;
			break;
		case R.id.cvm:
			view = 2;
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Redraws right away with the last angles, so the new view appears before the next sensor
		// reading.
		cameraPreviewView.disegna(x, y, view);
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back finishes the activity; repeats from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
