/*
 * Shows a full-screen map with a marker for each car's last known position, taken from the shared
 * application client. If the client has a current plate set, only that plate's car is shown.
 * onCreate sets up the map and registers a one-shot camera-change listener. The first camera
 * change calls updatePinpoints, which rebuilds the markers and then either fits the camera to them
 * or falls back to the device's last known location. mMapMarkers is shared between updatePinpoints
 * and centerMapOnCurrentMarkers, and any configuration change simply finishes the activity.
 */
package com.oblanor.cobraeu;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HomeFullmapActivity extends FragmentActivity{

	CobraApplication mApplication;
	private LocationManager locationManager;
	private Location currentLocation;
	private GoogleMap mMap;
	/**
	 * Markers currently on the map: updatePinpoints clears and refills it, and
	 * centerMapOnCurrentMarkers reads it to compute the bounds.
	 */
	List<Marker> mMapMarkers = new ArrayList<Marker>();
	
	@Override
		public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_fullmap);
		
		mApplication = (CobraApplication)getApplication();
		
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// Place the pinpoints once, on the first camera change
		mMap.setOnCameraChangeListener( new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition position) {
						updatePinpoints();
						// Removing the listener makes the update run once. Otherwise the camera
						// moves made while centering would fire it again and rebuild the markers
						// each time.
						mMap.setOnCameraChangeListener(null);
					}

			});
		// The listener is registered before this move, so the move can reach it and start the
		// first marker update.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(16));
	}

	/**
	 * Uses moveCamera, so the jump is immediate and keeps the current zoom. With no known location
	 * it shows the whole world at zoom 1 around 0,0.
	 */
	public void animateToCurrentLocation() {
		if (currentLocation != null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude())));
		} else {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 1));
		}
	}

	public void centerMapOnCurrentMarkers() {

		// LatLngBounds.Builder.build throws if no point was included, so an empty marker list has
		// to stop here.
		if (mMap == null || mMapMarkers.size() < 1)return;

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		Iterator<Marker> iter = mMapMarkers.iterator();
		while (iter.hasNext()) {
			Marker tmpMarker = iter.next();
			builder.include(tmpMarker.getPosition());
		}

		LatLngBounds bounds = builder.build();

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// The display's full width and height are passed as the map size, with a 50 pixel margin.
		mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,display.getWidth(), display.getHeight(), 50));  // offset from edges of the map 50 pixel

		// A single marker gives zero-size bounds, which would zoom all the way in. For example,
		// one car fitted at zoom 21 is pulled back to 15.
		if (mMap.getCameraPosition().zoom > 15)
			mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	public void updatePinpoints(){

		// The map and the marker list are cleared together so the list never holds markers that
		// are no longer drawn.
		mMap.clear();

		mMapMarkers.clear();


		boolean hasFoundPositions = false;

		// prendo la targa corrente (se presente)
		String currentTarga = mApplication.jsonClient.currentTarga;

		for(String targa: mApplication.jsonClient.getListOfCars().keySet()){
			// An empty current plate shows every car. Otherwise only the matching key passes, so
			// at most one marker is added.
			if(currentTarga.length()<=0||currentTarga.equals(targa)){
				Vettura vett = mApplication.jsonClient.getListOfCars().get(targa);

				// Cars without a last position are skipped, so hasFoundPositions is true only if
				// at least one marker was added.
				if(vett.getLastPosition() != null){

					hasFoundPositions = true;

					Posizione lastPosition = vett.getLastPosition();

					GeoPoint vettPos = vett.getLastPosition().point;

					SimpleDateFormat timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
					String addressString;
					if(lastPosition.address.length()>0){
						addressString = lastPosition.address+", "+lastPosition.city;
					} else { 
						addressString = lastPosition.city;
					}

					// GeoPoint holds microdegrees, so dividing by 1.0E6 gives degrees: 45123456
					// becomes 45.123456. The title reads "plate - speed Km/h" and the snippet
					// "timestamp: address".
					Marker m = mMap.addMarker(new MarkerOptions()
					.position(new LatLng(vettPos.getLatitudeE6()/1.0E6, vettPos.getLongitudeE6()/1.0E6)) 
					.title(targa+ " - "+lastPosition.speed+" Km/h") 
					.icon(BitmapDescriptorFactory.fromResource( R.drawable.pinpoint_centered ))
					.snippet(timestampFormat.format(new Date(lastPosition.timestamp))+": "+addressString)
						);

					mMapMarkers.add(m);

				}
			}
		}

		if(hasFoundPositions){
			centerMapOnCurrentMarkers();
		} else {
			// getLastLocation has to run first, because it fills currentLocation. If there is no
			// provider or no fix, animateToCurrentLocation falls back to the world view.
			getLastLocation();
			animateToCurrentLocation();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		finish();
	}

	private void getLastLocation() {
		String provider = getBestProvider();
		if (provider != null) {
			currentLocation = locationManager.getLastKnownLocation(provider);
		}
	}

	private String getBestProvider() {
		// locationManager is assigned only here, so getLastLocation depends on this call coming
		// before getLastKnownLocation. Passing true restricts the search to enabled providers, and
		// the result is null if none matches.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String bestProvider = locationManager.getBestProvider(criteria, true);

		return bestProvider;
	}

}
