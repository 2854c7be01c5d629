/*
 * Checks whether Google Play services can be used, showing the platform recovery dialog under the
 * caller's request code when the user can fix the problem.
 */
package com.oblanor.cobraeu;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AraunduGooglePlayServices {
	public static final int REQ_CODE_GOOGLEPLAY = 2;

	static public boolean ensureGooglePlayIsAvailable(Activity act, int reqCode) {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(act);
		if (status != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
				showErrorDialog(status, act, reqCode);
			} else
				return false;
		}
		// Reached after showing that dialog too, so true may mean recovery is still pending.
		return true;
	}

	private static void showErrorDialog(int code, Activity act, int reqCode) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(code, act,
					reqCode);
			dialog.show();
	}
}
