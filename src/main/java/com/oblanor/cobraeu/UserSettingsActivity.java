package com.oblanor.cobraeu;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the API base address (prefApiBase) in the default shared preferences. HomeActivity reads
 * it again when this screen returns.
 */
public class UserSettingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.user_settings);
	}
}
