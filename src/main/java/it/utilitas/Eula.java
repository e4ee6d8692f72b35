/*
 * Shows a license dialog until the user accepts it, keeping the choice in the private "eula"
 * SharedPreferences. show returns true at once when the accepted flag is set. Otherwise it opens a
 * dialog whose text readEula loads from the asset folder named by R.string.subpath, and returns
 * false. Accepting stores the flag and the package versionName, then calls onEulaAgreedTo if the
 * activity implements that interface; refusing or cancelling stores false and finishes the
 * activity.
 */
package it.utilitas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

class Eula {

	private static final String ASSET_EULA = "EULA";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";
	private static final String PREFERENCES_EULA = "eula";
	private static final String APP_VERSION = "app.version";
	/**
	 * Filled by getPackageInfo on each show and read later by accept; a failed lookup leaves the
	 * previous value.
	 */
	protected static PackageInfo pi = null;
	

    interface OnEulaAgreedTo {
        void onEulaAgreedTo();
    }
    
    private static void getPackageInfo(Activity activity) {
    	try {
			pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    static boolean show(final Activity activity) {
    	getPackageInfo(activity);
    	
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
        if (!preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
        	final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        	builder.setTitle(activity.getResources().getString(R.string.eula_title));
        	// Cancelable, so a cancel reaches the listener below, which refuses just like the
        	// negative button.
        	builder.setCancelable(true);
        	builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
        	
        		public void onClick(DialogInterface dialog, int which) {
        			accept(preferences);
        			if (activity instanceof OnEulaAgreedTo) {
        				((OnEulaAgreedTo) activity).onEulaAgreedTo();
        			}
        		}
        	});
        	builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
        	
        		public void onClick(DialogInterface dialog, int which) {
        			refuse(preferences, activity);
        		}
        	});
        	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        		
        		public void onCancel(DialogInterface dialog) {
        			refuse(preferences, activity);
        		}
        	});
        	builder.setMessage(readEula(activity));
        	builder.create().show();
        	// False tells the caller the license is not yet accepted; the user's answer arrives
        	// later through the dialog buttons.
        	return false;
        }
        return true;
    }
    
    private static void accept(SharedPreferences preferences) {
    	// Two separate edits, each written synchronously by commit.
    	preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
    	preferences.edit().putString(APP_VERSION, pi.versionName).commit();
    }
    
    private static void refuse(SharedPreferences preferences, final Activity activity) {
    	preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, false).commit();
    	activity.finish();
    }
    
    protected static CharSequence readEula(final Activity activity) {
    	BufferedReader in = null;
    	try {
    		String subpath = activity.getResources().getString(R.string.subpath);
    		in = new BufferedReader(new InputStreamReader(activity.getAssets().open(subpath + "/" + ASSET_EULA)));
    		String line;
    		StringBuilder buffer = new StringBuilder();
    		// Reads the asset line by line and ends every line with a newline, including the last.
    		while ((line = in.readLine()) != null) {
    			buffer.append(line).append('\n');
    		}
    		return buffer;
    	} catch (IOException e) {
    		// A missing or unreadable asset yields an empty message instead of an exception.
    		return "";
    	} finally {
    		closeStream(in);
    	}
    }
    
    /**
     * Close failures are swallowed, so the finally block in readEula cannot throw.
     */
    private static void closeStream(Closeable stream) {
    	if (stream != null) {
    		try {
    			stream.close();
    		} catch (IOException e) {
    			// Ignore
    		}
    	}
    }
}
