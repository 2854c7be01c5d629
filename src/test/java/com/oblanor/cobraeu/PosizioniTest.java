/*
 * Tests the history tab, PosizioniActivity: its per-plate list and arrows, the route map and
 * single-position map it opens, the parcel form of Posizione, and PosizioniGroupActivity. Each map
 * activity is built from the intent the history activity recorded as started.
 */
package com.oblanor.cobraeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The position history tab, its route and single-position maps, and the positions group. */
public class PosizioniTest extends ProvaApp {
	/**
	 * The history activity opened by apri, kept for tests that read its views.
	 */
	PosizioniActivity storico;

	/** Starts the app, waits for the cars, opens the history tab and steps to the given plate. */
	PosizioniActivity apri(String targa) {
		avviaEAspetta();
		cobra.getTabHost().setCurrentTab(1);
		storico = (PosizioniActivity) cobra.getLocalActivityManager().getCurrentActivity();
		// The history shows one plate at a time. If the first plate shown is not the wanted one,
		// one step forward reaches it, because the account has two cars.
		if (!targa.equals(storico.mCurrentTarga))
			storico.nextTarga(null);
		return storico;
	}

	/**
	 * Builds row i through the adapter and reads the text of the view with the given id, without
	 * the list being laid out.
	 */
	static String riga(ListView lista, int i, int id) {
		View row = lista.getAdapter().getView(i, null, lista);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void historyListsPlatePositionsAndArrowsStepAndHideAtEnds() {
		apri("AB123CD");
		assertEquals("AB123CD", storico.mTVTarga.getText().toString());
		ListView lista = storico.getListView();
		assertEquals(3, lista.getAdapter().getCount());
		assertEquals("15/12/2026 08:30:00", riga(lista, 0, R.id.item_tv_titolo));
		assertEquals("Piazza del Duomo 1, Milano", riga(lista, 0, R.id.item_tv_descrizione));
		assertEquals("Milano", riga(lista, 2, R.id.item_tv_descrizione));
		assertEquals(View.VISIBLE, storico.mTVMappa.getVisibility());
		View sinistra = storico.mTVLeftArrow, destra = storico.mTVRightArrow;
		// At index 0 the left arrow hides; one step on reaches the last plate and the right arrow
		// hides instead.
		storico.switchIndex(0);
		assertEquals(View.INVISIBLE, sinistra.getVisibility());
		assertEquals(View.VISIBLE, destra.getVisibility());
		storico.nextTarga(null);
		assertEquals(View.VISIBLE, sinistra.getVisibility());
		assertEquals(View.INVISIBLE, destra.getVisibility());
		// With the current plate's positions emptied, switching to that plate hides the map link.
		app().jsonClient.getListOfCars().get(storico.mCurrentTarga).getLastPositions().clear();
		storico.switchIndex(1);
		assertEquals(View.INVISIBLE, storico.mTVMappa.getVisibility());
	}

	@Test
	public void routeMapDrawsLineAndMarkerPerPositionThenCloses() {
		apri("EF456GH").showPercorso(null);
		Intent percorso = shadowOf(app()).getNextStartedActivity();
		PosizioniMapActivity mappa = Robolectric.buildActivity(PosizioniMapActivity.class, percorso).setup().get();
		GoogleMap map = mappa(mappa);
		aspetta(() -> map.getPolylines().size() == 1);
		List<LatLng> linea = map.getPolylines().get(0).getPoints();
		// The two points come in stored order, with one marker each, and the zoom lies above 10
		// and at most 15.
		assertEquals(Arrays.asList(45.070339, 45.06213), Arrays.asList(linea.get(0).latitude, linea.get(1).latitude));
		assertEquals(2, map.getMarkers().size());
		assertTrue(map.getCameraPosition().zoom <= 15 && map.getCameraPosition().zoom > 10);
		mappa.closeMe(null);
		assertTrue(mappa.isFinishing());
	}

	@Test
	public void tappingRowShowsThatPositionOnHybridMap() {
		ListView lista = apri("AB123CD").getListView();
		// Clicking row 1 opens SinglePositionMapActivity, which centres on that position at zoom
		// 16 with one marker.
		lista.performItemClick(null, 1, 1);
		Intent singola = shadowOf(app()).getNextStartedActivity();
		SinglePositionMapActivity mappa = Robolectric.buildActivity(SinglePositionMapActivity.class, singola).setup().get();
		GoogleMap map = mappa(mappa);
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		assertEquals(1, map.getMarkers().size());
		assertEquals("AB123CD - 42 Km/h", map.getMarkers().get(0).getTitle());
		assertEquals(9.227314, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(16, map.getCameraPosition().zoom, 0);
		mappa.closeMe(null);
		assertTrue(mappa.isFinishing());
	}

	@Test
	public void posizioneSurvivesParcelRoundTrip() {
		Posizione pos = new Posizione();
		pos.timestamp = 1765785900000L;
		pos.datetime = "2026-12-15T08:05:00";
		pos.speed = 15;
		pos.city = "Milano";
		pos.address = "Via Vittor Pisani 20";
		// The negative longitude checks that signed E6 values survive the round trip.
		pos.point = new GeoPoint(45484927, -9202727);
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(pos, 0);
		// Rewinds before reading; otherwise readParcelable would start past the written data.
		parcel.setDataPosition(0);
		Posizione letta = parcel.readParcelable(Posizione.class.getClassLoader());
		assertEquals(Arrays.asList(1765785900000L, "2026-12-15T08:05:00", 15, "Milano", "Via Vittor Pisani 20", 45484927, -9202727),
				Arrays.asList(letta.timestamp, letta.datetime, letta.speed, letta.city, letta.address,
						letta.point.getLatitudeE6(), letta.point.getLongitudeE6()));
	}

	@Test
	public void groupShowsListThenPlateRouteMap() {
		avviaEAspetta();
		PosizioniGroupActivity gruppo = Robolectric.buildActivity(PosizioniGroupActivity.class).setup().get();
		assertTrue(gruppo.getLocalActivityManager().getCurrentActivity() instanceof PosizioniActivity);
		// Swaps the group's current activity to the route map for a plate; its polyline has one
		// point for each of the three AB123CD positions.
		gruppo.showMappaPosizioni("AB123CD");
		PosizioniMapActivity mappa = (PosizioniMapActivity) gruppo.getLocalActivityManager().getCurrentActivity();
		aspetta(() -> mappa(mappa).getPolylines().size() == 1);
		assertEquals(3, mappa(mappa).getPolylines().get(0).getPoints().size());
	}
}
