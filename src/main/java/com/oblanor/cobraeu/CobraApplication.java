/*
 * Application object holding shared app-wide state, the preferences and the JSON client, and
 * reporting whether the installed build is debuggable.
 */
package com.oblanor.cobraeu;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CobraApplication extends Application
{
    public static final String PREFS_NAME = "CobraPreferencesFile";    
    public static final String SETTINGS_KEY_TARGA = "targa"; 

    public SharedPreferences settings;

    public RestJsonClient jsonClient;
 
	public boolean isDebuggable() {
		boolean result = false;
		PackageManager manager = this.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(
					this.getPackageName(), 0);
			// Reads the flag from the installed package info rather than a build constant; a
			// package that cannot be found yields false.
			result = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException ex) {
			result = false;
		}
		return result;
	}
}
