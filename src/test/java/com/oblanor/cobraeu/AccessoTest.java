/*
 * Tests the start-up path: log-in with saved credentials, loading the car list and each car's
 * positions from the local ServerApi, pinning them on the home map and fitting the camera, and
 * refresh. Each test starts CobraActivity through ProvaApp's avvia or avviaEAspetta. It then spins
 * the main looper with aspetta until the background requests have landed, so the assertions come
 * after the waits.
 */
package com.oblanor.cobraeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Log-in at start, the car list, the home map and refresh, against the API server stand-in. */
public class AccessoTest extends ProvaApp {
	@Test
	public void savedCredentialsLogInWithUpdatingToast() {
		avviaEAspetta();
		assertEquals(app().getString(R.string.login_api_updating), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordGivesInvalidLoginToastAndNoServerLeavesAppRunning() {
		avvia(UTENTE, "sbagliata1", "");
		aspetta(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(app().getString(R.string.login_api_invalidauth), ShadowToast.getTextOfLatestToast());
		assertTrue(app().jsonClient.getListOfCars().isEmpty());

		// With the server stopped, the second launch cannot reach it. The map must still settle at
		// zoom 16 and the activity must not finish, and no toast may follow the first.
		server.stop();
		controller.pause().stop().destroy();
		avvia(UTENTE, PASSWORD, "");
		aspetta(() -> mappa(home()).getCameraPosition().zoom == 16);
		// The extra half second lets any late toast from the failed requests be counted.
		aspettaPer(500);
		assertFalse(cobra.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void carListSkipsCarUnderTheftAndLoadsEachCarsPositions() {
		avviaEAspetta();
		Map<String, Vettura> auto = app().jsonClient.getListOfCars();
		assertEquals(2, auto.size());
		// IL789MN is served but left out of the list, which the test name calls a car under theft.
		assertFalse(auto.containsKey("IL789MN"));
		assertEquals(3, auto.get("AB123CD").getLastPositions().size());
		assertEquals(2, auto.get("EF456GH").getLastPositions().size());
		assertEquals("Via Vittor Pisani", auto.get("AB123CD").getLastPosition().street);
		assertEquals(45062130, auto.get("EF456GH").getLastPosition().point.getLatitudeE6());
	}

	@Test
	public void homeMapPinsEachCarsLastPositionAndFitsCamera() {
		GoogleMap map = mappa(avviaEAspetta());
		// Marker order is not fixed, so the AB car is picked by its title prefix.
		Marker milano = map.getMarkers().get(0).getTitle().startsWith("AB") ? map.getMarkers().get(0) : map.getMarkers().get(1);
		assertEquals("AB123CD - 15 Km/h", milano.getTitle());
		assertEquals("15/12/2026 09:05:00: Milano", milano.getSnippet());
		assertEquals(9.202727, milano.getPosition().longitude, 1e-9);
		float zoom = map.getCameraPosition().zoom;
		// With two cars far apart the camera fits both. The zoom is above 5 and at most 15, and
		// the centre's longitude lies strictly between the two cars' longitudes, 7.67895 and
		// 9.202727.
		assertTrue(zoom > 5 && zoom <= 15);
		double lon = map.getCameraPosition().target.longitude;
		assertTrue(lon > 7.67895 && lon < 9.202727);
	}

	@Test
	public void chosenPlateShowsOnlyItsCarCappedAtZoom15() {
		avvia(UTENTE, PASSWORD, "EF456GH");
		// Waits for both cars' last positions, not just the chosen one, so all data is in before
		// the map is checked for a single marker.
		aspetta(() -> app().jsonClient.getListOfCars().size() == 2
				&& app().jsonClient.getListOfCars().get("EF456GH").getLastPosition() != null
				&& app().jsonClient.getListOfCars().get("AB123CD").getLastPosition() != null);
		GoogleMap map = mappa(home());
		assertEquals(1, map.getMarkers().size());
		assertEquals("EF456GH - 0 Km/h", map.getMarkers().get(0).getTitle());
		// With one car shown, the zoom lands exactly at 15, the cap named in the test.
		assertEquals(15, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void withoutPositionsTheMapCentresOnDeviceLocation() {
		avvia(UTENTE, PASSWORD, "ZZ000ZZ");
		// ZZ000ZZ matches no car, so no marker is pinned. The map stays at zoom 1, centred on
		// latitude 0, until a device location exists.
		aspetta(() -> app().jsonClient.getListOfCars().size() == 2 && mappa(home()).getCameraPosition().zoom == 1);
		assertEquals(0, mappa(home()).getCameraPosition().target.latitude, 0);
		Location qui = new Location(LocationManager.GPS_PROVIDER);
		qui.setLatitude(44.5);
		qui.setLongitude(11.25);
		ShadowLocationManager posizione = shadowOf((LocationManager) home().getSystemService(Context.LOCATION_SERVICE));
		posizione.simulateLocation(qui);
		home().updatePinpoints();
		assertEquals(44.5, mappa(home()).getCameraPosition().target.latitude, 0);
		assertEquals(11.25, mappa(home()).getCameraPosition().target.longitude, 0);
		assertTrue(mappa(home()).getMarkers().isEmpty());

		// Clearing the last known location makes updatePinpoints fall back to the zoom-1 view at
		// latitude 0.
		posizione.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		home().updatePinpoints();
		assertEquals(0, mappa(home()).getCameraPosition().target.latitude, 0);
		assertEquals(1, mappa(home()).getCameraPosition().zoom, 0);
	}

	@Test
	public void refreshLogsInAgainAndReloads() {
		HomeActivity home = avviaEAspetta();
		Vettura prima = app().jsonClient.getListOfCars().get("EF456GH");
		home.onHomeRefresh(null);
		// A new Vettura instance for the same plate shows that the list was rebuilt; the second
		// toast comes from the refresh's log-in.
		aspetta(() -> ShadowToast.shownToastCount() == 2 && app().jsonClient.getListOfCars().get("EF456GH") != prima
				&& app().jsonClient.getListOfCars().get("EF456GH").getLastPosition() != null);
		assertEquals(app().getString(R.string.login_api_updating), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getCarPositionRequestsAndStoresThatCarsLastPosition() {
		avviaEAspetta();
		Vettura torino = app().jsonClient.getListOfCars().get("EF456GH");
		// Clearing the last position first makes the wait prove that getCarPosition filled it.
		torino.setLastPosition(null);
		app().jsonClient.getCarPosition("EF456GH");
		aspetta(() -> torino.getLastPosition() != null);
		assertEquals(7678950, torino.getLastPosition().point.getLongitudeE6());
		assertEquals("Torino", torino.getLastPosition().city);
	}
}
