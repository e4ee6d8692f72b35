/*
 * Shows a preferences screen built from the timer_prefs resource.
 */
package it.utilitas;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PrefsActivity extends PreferenceActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.layout.timer_prefs);
	}
}
