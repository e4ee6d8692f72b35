/*
 * Boots the app the way a launcher would. The package manager is asked for the activity in this
 * package that handles MAIN with the LAUNCHER category, and that class is built with the same
 * intent. After the main looper idles, the texts of any showing alert dialog and of the activity
 * window are printed. The window is then drawn into a bitmap and saved as a PNG, with the NATIVE
 * graphics mode making Robolectric render real pixels.
 */
package it.utilitas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The host's part: starts the launcher activity of the manifest as a device would, prints the
 * texts on screen and writes a picture of the window to target/start.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		// Idling runs posted work, such as showing a dialog, before anything is read.
		ShadowLooper.idleMainLooper();

		System.out.println("Started " + type.getName());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing is printed; one created and already dismissed is
		// skipped.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[dialog]");
			print(dialog.getWindow().getDecorView());
		}
		View window = activity.getWindow().getDecorView();
		System.out.println("[window]");
		print(window);

		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument 100 does not change the output.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window picture: target/start.png");
	}

	private static void print(View view) {
		// Walks the view tree depth first and prints only shown TextViews with text, so buttons
		// are included while hidden or empty views are left out.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
