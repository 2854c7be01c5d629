/*
 * Shows one car's recent route on a map: a polyline through its positions, a marker on each one,
 * and then a camera fitted to the markers. The plate comes from the "targa" intent extra. The car
 * is looked up in the shared application client when the first camera change fires, and the
 * listener then removes itself so the route is drawn once. drawPercorso fills mMapMarkers,
 * centerMapOnCurrentMarkers reads that list, and closeMe finishes the activity.
 */
package com.oblanor.cobraeu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PosizioniMapActivity extends FragmentActivity {


	CobraApplication mApplication;

	private String mTarga = "";
	
	private GoogleMap mMap;
	CarPositionItemizedOverlay mPinpointOverlay;
	private TextView mTVTitle;
	/**
	 * Filled by drawPercorso and read by centerMapOnCurrentMarkers to build the bounds.
	 */
	List<Marker> mMapMarkers = new ArrayList<Marker>();

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.posizioni_carmap);

		mApplication = (CobraApplication)getApplication();
		
		String targa = getIntent().getStringExtra("targa");
		mTarga = targa;

		mTVTitle = (TextView)findViewById(R.id.itinerario_title);
		// The title view is null-checked, so a layout without itinerario_title still works.
		if(mTVTitle!=null)mTVTitle.setText(targa);

		// Get a handle to the Map Fragment
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// Draw the route once, on the first camera change
		mMap.setOnCameraChangeListener( new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition position) {
						Vettura vettura = mApplication.jsonClient.getListOfCars().get(mTarga);
						drawPercorso(vettura);
						// Without this, the camera moves made while centering would fire the
						// listener again and redraw the route each time.
						mMap.setOnCameraChangeListener(null);
					}

			});
		// Both moves come after the listener is registered and trigger the first draw. Until the
		// fit, the map sits at 0,0 with zoom 16.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));

	}

	@Override
	public void onResume() {

		super.onResume();

	}


	public void drawPercorso( Vettura _vettura ){
		mMap.clear();

		// With no positions the map is left blank, which also keeps the bounds builder from being
		// built with no points.
		if(_vettura.getLastPositions().size() == 0)return;

		// The path is added before the markers, so the markers are drawn over the line.
		drawPath(_vettura);

		Iterator<Posizione> iter = _vettura.getLastPositions().iterator();

		SimpleDateFormat timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());

		while(iter.hasNext()){
			Posizione pos = iter.next();

			String addressString;
			if(pos.address.length()>0){
				addressString = pos.address+", "+pos.city;
			} else { 
				addressString = pos.city;
			}

			// Microdegrees are divided by 1.0E6, so 9187654 becomes 9.187654 degrees. Each
			// position's point must be set.
			Marker marker = mMap.addMarker(new MarkerOptions()
			.position(new LatLng(pos.point.getLatitudeE6()/1.0E6, pos.point.getLongitudeE6()/1.0E6)) 
			.title(_vettura.getTarga()+" - "+pos.speed+" Km/h") 
			.icon(BitmapDescriptorFactory.fromResource( R.drawable.pinpoint_centered ))
			.snippet(timestampFormat.format(new Date(pos.timestamp))+": "+addressString)
				);

			mMapMarkers.add(marker);

		}

		centerMapOnCurrentMarkers();
	}
 

	private void centerMapOnCurrentMarkers() {

		if (mMap == null || mMapMarkers.size() < 1)return;

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		Iterator<Marker> iter = mMapMarkers.iterator();
		while (iter.hasNext()) {
			Marker tmpMarker = iter.next();
			builder.include(tmpMarker.getPosition());
		}

		LatLngBounds bounds = builder.build();

		// Fit all markers with a 50 pixel padding
		mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

		// When every position is at the same spot the bounds have zero size. The zoom is then
		// capped at 15 instead of zooming all the way in.
		if (mMap.getCameraPosition().zoom > 15)
			mMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	
	public void closeMe( View v) {
		finish();
	}

	/**
	 * Points are added in list order, so the line joins the positions in the order
	 * getLastPositions returns them.
	 */
	private void drawPath(Vettura _vettura){
		PolylineOptions polylineOptions = new PolylineOptions(); 
		Iterator<Posizione> iter = _vettura.getLastPositions().iterator();
		while(iter.hasNext()){
			Posizione pos = iter.next();
			polylineOptions.add(new LatLng(pos.point.getLatitudeE6()/1.0E6, pos.point.getLongitudeE6()/1.0E6));
		}

		mMap.addPolyline(polylineOptions); 
	}

}
