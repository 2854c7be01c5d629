package com.oblanor.cobraeu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.ServerApi;

/**
 * Shared by the tests: the API server stand-in on a free local port, with prefApiBase pointing at
 * it, and the app started from its launcher with credentials saved as the settings screen saves
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProvaApp {
	static final String UTENTE = "mario.rossi", PASSWORD = "Cobra2026";

	ServerApi server;
	ActivityController<CobraActivity> controller;
	CobraActivity cobra;

	@Before
	public void avviaServer() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
		server = ServerApi.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefApiBase", "http://127.0.0.1:" + server.getPort() + "/api/").commit();
	}

	@After
	public void fermaServer() {
		server.stop();
	}

	/** Saves the credentials and the plate, then starts CobraActivity as Android would. */
	CobraActivity avvia(String utente, String password, String targa) {
		RuntimeEnvironment.getApplication().getSharedPreferences(CobraApplication.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("username", utente).putString("password", password).putString("targa", targa)
				.putBoolean("saveauthentication", true).commit();
		controller = Robolectric.buildActivity(CobraActivity.class).setup();
		return cobra = controller.get();
	}

	/** Starts the app with the saved account and waits for both cars' positions on the home map. */
	HomeActivity avviaEAspetta() {
		avvia(UTENTE, PASSWORD, "");
		aspetta(() -> mappa(home()).getMarkers().size() == 2);
		return home();
	}

	HomeActivity home() {
		return (HomeActivity) cobra.getLocalActivityManager().getActivity("home");
	}

	CobraApplication app() {
		return (CobraApplication) RuntimeEnvironment.getApplication();
	}

	static GoogleMap mappa(FragmentActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Runs the main looper, with the app's background tasks going on, for the given time. */
	static void aspettaPer(long millisecondi) {
		long fine = System.currentTimeMillis() + millisecondi;
		aspetta(() -> System.currentTimeMillis() > fine);
	}

	/** Runs the main looper, with the app's background tasks going on, until the condition holds. */
	static void aspetta(BooleanSupplier condizione) {
		long fine = System.currentTimeMillis() + 15000;
		while (!condizione.getAsBoolean()) {
			if (System.currentTimeMillis() > fine)
				fail("condition not reached in time");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
