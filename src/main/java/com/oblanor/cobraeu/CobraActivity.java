/*
 * Hosts three tabs (home, position history and manual), each running its own activity, and
 * controls screen orientation around them. Tab changes and configuration changes both branch on
 * the current tab index: only the home tab may follow the sensor freely, while the others are held
 * in sensor portrait. When home is active it is given this activity as host and orientation
 * manager, so it can call activateSensor, deactivateSensor or restartCobraActivity.
 */
package com.oblanor.cobraeu;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TabHost;

public class CobraActivity extends TabActivity implements
		TabHost.OnTabChangeListener, OrientationManager {
	public static final String PREFS_NAME = "CobraPrefsFile";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		intent = new Intent().setClass(this, HomeActivity.class);
		spec = tabHost
				.newTabSpec("home")
				.setIndicator(null,
						res.getDrawable(R.drawable.ic_action_toolbar_cobraitalia_2x))
				.setContent(intent);
		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, PosizioniActivity.class);
		spec = tabHost
				.newTabSpec("chisiamo")
				.setIndicator(getString(R.string.menu_label_positionhistory),
						res.getDrawable(R.drawable.ic_tab_posizioni))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ManualeActivity.class);
		spec = tabHost.newTabSpec("manuale").setIndicator(getString(R.string.menu_label_manual),
				res.getDrawable(R.drawable.ic_tab_posizioni))
				.setContent(intent);
		tabHost.addTab(spec);

		tabHost.setOnTabChangedListener(this);
		// Switching to tab 1 first makes the move back to 0 a real change, so onTabChanged runs
		// for home and sets up its orientation; setting 0 alone would be ignored because it is
		// already current.
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);

	}

	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateOrientationConfiguration(this, newConfig);
	}

	/**
	 * Finishing and restarting with the same intent rebuilds every tab from scratch.
	 */
	public void restartCobraActivity() {
		finish();
		startActivity(getIntent());
	}

	private void updateOrientationConfiguration(Activity activity,
			Configuration newConfig) {
		int index = getTabHost().getCurrentTab();

		// Reads the system auto-rotate setting, defaulting to 0 when absent, so only an explicit 1
		// allows the landscape switch.
		int autoRotation = Settings.System.getInt(
				getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);

		if (index == 0 && autoRotation == 1) {
			// The cast relies on tab 0 hosting HomeActivity, as set up in onCreate.
			HomeActivity currentAct = (HomeActivity) this
					.getLocalActivityManager().getCurrentActivity();
			currentAct.setCobraActivity(CobraActivity.this);
			if (currentAct.isHomeScreen()) {
				// A home screen turned to landscape opens the full map as a separate activity;
				// portrait needs no action here.
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Checks the orientation of the screen
					Intent i = new Intent(CobraActivity.this,
							HomeFullmapActivity.class);
					startActivity(i);
				}

			} else
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

	}

	@Override
	public void onTabChanged(String tabId) {
		int index = getTabHost().getCurrentTab();

		if (index == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			HomeActivity currentAct = (HomeActivity) this
					.getLocalActivityManager().getCurrentActivity();
			currentAct.setCobraActivity(CobraActivity.this);
			currentAct.setOrientationManager(this);
		} else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

	}

	@Override
	public void activateSensor() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void deactivateSensor() {
		// Unlike the other tabs, this locks to fixed portrait, ignoring a device held upside down.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
