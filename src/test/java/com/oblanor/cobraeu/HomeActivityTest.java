/*
 * Tests HomeActivity's settings and password views, credential persistence, the API base
 * preference, and the call and email actions. Each test starts the app through ProvaApp and calls
 * the activity's handlers directly. It reads results from the ViewFlipper's displayed child, the
 * toasts, the shared preferences and the intents Robolectric records as started.
 */
package com.oblanor.cobraeu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.EditTextPreference;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerApi;

/** The home tab's settings and password screens and its actions. */
public class HomeActivityTest extends ProvaApp {
	/**
	 * Index of the screen shown in cobraViewFlipper; the tests see 1 for settings and 2 for
	 * password.
	 */
	static int schermata(HomeActivity home) {
		return ((ViewFlipper) home.findViewById(R.id.cobraViewFlipper)).getDisplayedChild();
	}

	/**
	 * Takes the next intent the app started, or null if there is none; each call consumes it.
	 */
	Intent avviata() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Clicks the given button of the latest AlertDialog, then idles the main looper so the click
	 * handler runs before the next check.
	 */
	void conferma(int pulsante) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(pulsante).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsChooseCarSaveAndRestartShowsOnlyThatCar() {
		HomeActivity home = avviaEAspetta();
		home.showSettingsView(null);
		assertEquals(1, schermata(home));
		assertEquals(UTENTE, home.mEditUsername.getText().toString());
		assertEquals(PASSWORD, home.mEditPassword.getText().toString());
		assertTrue(home.mToggleSettings.isChecked());
		assertEquals(app().getString(R.string.settings_btn_showall), home.mTvTarga.getText().toString());
		String[] targhe = app().jsonClient.getListOfCars().keySet().toArray(new String[0]);
		// Plate choice walks the keySet order of the car list. Next from the last plate wraps to
		// the first, while previous from the first stays on the first.
		home.onSettingsShowSingleCar(null);
		assertEquals(targhe[0], home.mTvTarga.getText().toString());
		home.onSettingsChooseNextCar(null);
		assertEquals(targhe[1], home.mTvTarga.getText().toString());
		home.onSettingsChooseNextCar(null);
		assertEquals(targhe[0], home.mTvTarga.getText().toString());
		home.onSettingsChoosePrevCar(null);
		assertEquals(targhe[0], home.mTvTarga.getText().toString());
		home.onSettingsChooseNextCar(null);

		// Leaving settings with a changed plate saves it and finishes CobraActivity. The relaunch
		// uses the recorded restart intent, and the new launch shows only the chosen car's marker.
		home.showHomeView(null);
		assertEquals(targhe[1], app().settings.getString("targa", ""));
		assertTrue(cobra.isFinishing());
		controller.pause().stop().destroy();
		cobra = Robolectric.buildActivity(CobraActivity.class, avviata()).setup().get();
		aspetta(() -> app().jsonClient.getListOfCars().size() == 2 && mappa(home()).getMarkers().size() == 1
				&& mappa(home()).getMarkers().get(0).getTitle().startsWith(targhe[1]));
	}

	@Test
	public void forgetsCredentialsOnStopWhenNotSaved() {
		avviaEAspetta();
		// saveauthentication is turned off after log-in, so stopping must blank the username, the
		// password and the plate.
		app().settings.edit().putBoolean("saveauthentication", false).putString("targa", "AB123CD").commit();
		controller.pause().stop();
		assertEquals("", app().settings.getString("username", null));
		assertEquals("", app().settings.getString("password", null));
		assertEquals("", app().settings.getString("targa", null));
	}

	@Test
	public void newPasswordNotAlphanumericOrShortIsRefusedWithoutRequest() {
		HomeActivity home = avviaEAspetta();
		home.showPasswordView(null);
		// The space makes the text not alphanumeric, and the six-character one is refused as too
		// short. Neither reaches the server: after half a second there are only three toasts, the
		// log-in one plus these two.
		home.mEditNuovaPassword.setText("nuova pass1");
		home.onCambiaPassword(null);
		assertEquals(app().getString(R.string.dialog_alphanumeric), ShadowToast.getTextOfLatestToast());
		home.mEditNuovaPassword.setText("corta1");
		home.onCambiaPassword(null);
		assertEquals(app().getString(R.string.dialog_shortpassword), ShadowToast.getTextOfLatestToast());
		aspettaPer(500);
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void passwordChangeIsUsedFromThenOn() {
		HomeActivity home = avviaEAspetta();
		home.showPasswordView(null);
		assertEquals(2, schermata(home));
		home.mEditNuovaPassword.setText("Nuova2027");
		home.onCambiaPassword(null);
		// On success the new password replaces the one in the settings field and the flipper
		// returns to settings; a refresh then logs in with it.
		aspetta(() -> app().getString(R.string.password_api_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Nuova2027", home.mEditPassword.getText().toString());
		assertEquals(1, schermata(home));
		home.onHomeRefresh(null);
		aspetta(() -> ShadowToast.shownToastCount() == 3);
		assertEquals(app().getString(R.string.login_api_updating), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCurrentPasswordShowsServerMessage() {
		HomeActivity home = avviaEAspetta();
		// Changing the client's stored current password makes the server answer with its own error
		// text, which becomes the toast.
		app().jsonClient.password = "Sbagliata1";
		home.mEditNuovaPassword.setText("Nuova2027");
		home.onCambiaPassword(null);
		aspetta(() -> "La password attuale non è corretta".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void apiServerSettingIsUsedOnReturn() throws Exception {
		HomeActivity home = avviaEAspetta();
		home.onAPISettingsClick(null);
		assertEquals(UserSettingsActivity.class.getName(), avviata().getComponent().getClassName());
		// The options menu's settings item must start the same UserSettingsActivity as the button.
		Menu menu = new PopupMenu(home, home.mIvPhoneCall).getMenu();
		assertTrue(home.onCreateOptionsMenu(menu));
		home.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		Intent impostazioni = avviata();
		UserSettingsActivity schermo = Robolectric.buildActivity(UserSettingsActivity.class, impostazioni).setup().get();
		ServerApi altro = ServerApi.start(0);
		((EditTextPreference) schermo.findPreference("prefApiBase")).setText("http://127.0.0.1:" + altro.getPort() + "/api/");
		shadowOf(home).receiveResult(impostazioni, Activity.RESULT_OK, null);
		server.stop();
		home.onHomeRefresh(null);
		aspetta(() -> ShadowToast.shownToastCount() == 2);
		altro.stop();
	}

	@Test
	public void callAsksThenDialsServiceCentre() {
		// The phone icon depends on the telephony feature; the email test runs without it and sees
		// the icon invisible.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		HomeActivity home = avviaEAspetta();
		assertEquals(View.VISIBLE, home.mIvPhoneCall.getVisibility());
		home.confirmCall(null);
		// Declining the dialog must start nothing.
		conferma(AlertDialog.BUTTON_NEGATIVE);
		assertNull(avviata());
		home.confirmCall(null);
		conferma(AlertDialog.BUTTON_POSITIVE);
		Intent chiamata = avviata();
		assertEquals(Intent.ACTION_CALL, chiamata.getAction());
		assertEquals("tel:" + app().getString(R.string.phonenumber), chiamata.getDataString());
	}

	@Test
	public void emailAsksThenOffersChooserWithoutPhoneIconOnDeviceWithoutTelephony() {
		HomeActivity home = avviaEAspetta();
		assertEquals(View.INVISIBLE, home.mIvPhoneCall.getVisibility());
		home.confirmEmail(null);
		conferma(AlertDialog.BUTTON_POSITIVE);
		Intent scelta = avviata();
		assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
		Intent email = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { app().getString(R.string.email) }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
