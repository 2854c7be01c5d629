/*
 * Tests orientation handling on the home tab, the manual tab's text and the Google Play services
 * check. Rotation is simulated by ruota, which changes Robolectric's qualifiers and delivers the
 * new configuration to a controller.
 */
package com.oblanor.cobraeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The full-screen map on rotation, the manual tab and the Play services check. */
public class SchermateTest extends ProvaApp {
	/**
	 * The qualifier is applied before the Configuration is copied, so the change carries the new
	 * orientation.
	 */
	void ruota(ActivityController<?> activity, String orientamento) {
		RuntimeEnvironment.setQualifiers(orientamento);
		activity.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
	}

	@Test
	public void landscapeOnHomeScreenOpensFullMapThatClosesOnNextChange() {
		// Auto-rotation is on, so landscape on the home screen starts HomeFullmapActivity, and
		// going back to portrait finishes it.
		Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		avviaEAspetta();
		ruota(controller, "+land");
		Intent intent = shadowOf(app()).getNextStartedActivity();
		ActivityController<HomeFullmapActivity> piena = Robolectric.buildActivity(HomeFullmapActivity.class, intent).setup();
		GoogleMap map = mappa(piena.get());
		aspetta(() -> map.getMarkers().size() == 2);
		assertTrue(map.getCameraPosition().zoom > 5 && map.getCameraPosition().zoom <= 15);
		ruota(piena, "+port");
		assertTrue(piena.get().isFinishing());
	}

	@Test
	public void settingsScreenOrAutoRotationOffHoldPortrait() {
		Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		avviaEAspetta().showSettingsView(null);
		ruota(controller, "+land");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, cobra.getRequestedOrientation());
		((ViewFlipper) home().findViewById(R.id.cobraViewFlipper)).setDisplayedChild(0);
		Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// Resetting to sensor first makes the later assert show that portrait was requested again.
		cobra.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		ruota(controller, "+port");
		ruota(controller, "+land");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, cobra.getRequestedOrientation());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void manualTabShowsStyledScrollableText() {
		avvia("", "", "");
		cobra.getTabHost().setCurrentTab(2);
		TextView testo = cobra.getLocalActivityManager().getCurrentActivity().findViewById(R.id.manuale_tv);
		// The manual text must scroll and carry at least one StyleSpan.
		assertTrue(testo.getMovementMethod() instanceof ScrollingMovementMethod);
		Spanned manuale = (Spanned) testo.getText();
		assertTrue(manuale.toString().contains("Storico"));
		assertTrue(manuale.getSpans(0, manuale.length(), StyleSpan.class).length > 0);
	}

	@Test
	public void missingPlayServicesShowErrorDialogAndAnswerTrue() {
		ManualeActivity activity = Robolectric.buildActivity(ManualeActivity.class).setup().get();
		// The check shows the error dialog, and, as the test name says, it still answers true.
		assertTrue(AraunduGooglePlayServices.ensureGooglePlayIsAvailable(activity, AraunduGooglePlayServices.REQ_CODE_GOOGLEPLAY));
		Dialog errore = ShadowDialog.getLatestDialog();
		assertTrue(errore.isShowing());
	}
}
