package com.oblanor.cobraeu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import server.ServerApi;

/**
 * The start command (see README): the API server stand-in on the port of the app's default API
 * base, the given credentials saved as the settings screen saves them, and the app launched from
 * CobraActivity; then what the user sees is printed and a screenshot written to target/avvio.png.
 * Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvviaApp {
	@Test
	public void avvia() throws Exception {
		CobraApplication app = (CobraApplication) RuntimeEnvironment.getApplication();
		ServerApi server = ServerApi.start(Uri.parse(app.getString(R.string.apibaseurl)).getPort());
		app.getSharedPreferences(CobraApplication.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("username", System.getProperty("username", ""))
				.putString("password", System.getProperty("password", ""))
				.putBoolean("saveauthentication", true).commit();
		CobraActivity cobra = Robolectric.buildActivity(CobraActivity.class).setup().get();
		GoogleMap map = ProvaApp.mappa((HomeActivity) cobra.getLocalActivityManager().getActivity("home"));

		// runs until nothing new has happened for two seconds, or twenty seconds in all
		long fine = System.currentTimeMillis() + 20000, quiete = System.currentTimeMillis() + 2000;
		String stato = "";
		int toasts = 0;
		while (System.currentTimeMillis() < Math.min(fine, quiete)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			String ora = ShadowToast.shownToastCount() + "/" + map.getMarkers().size() + "/" + app.jsonClient.getListOfCars().size();
			if (!ora.equals(stato))
				quiete = System.currentTimeMillis() + 2000;
			stato = ora;
			Thread.sleep(20);
		}
		server.stop();

		for (Marker marker : map.getMarkers())
			System.out.println("marker: " + marker.getTitle() + " | " + marker.getSnippet());
		View schermo = cobra.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(schermo.getWidth(), schermo.getHeight(), Bitmap.Config.ARGB_8888);
		schermo.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/avvio.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/avvio.png");
	}
}
