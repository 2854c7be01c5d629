/*
 * Shows one Posizione, passed in the intent extra "posizione", as a single marker on a hybrid
 * Google map, titled with the plate from the "targa" extra. onCreate reads the extras, sets the
 * title text, gets the map and calls drawPinpoint, which clears the map, adds the marker and then
 * centres the camera on the point at zoom 16.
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SinglePositionMapActivity extends FragmentActivity {
	private GoogleMap mMap;
	CobraApplication mApplication;
	private TextView mTVTitle;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.posizioni_carmap);
		
		mApplication = (CobraApplication) getApplication();
		
		Posizione posizione = getIntent().getParcelableExtra("posizione");
		String targa = getIntent().getStringExtra("targa");

		mTVTitle = (TextView) findViewById(R.id.itinerario_title);
		if(mTVTitle != null)
			mTVTitle.setText(targa);

		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		mMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		
		drawPinpoint(posizione, targa);
	}
	
	public void closeMe(View v) {
		this.finish();
	}
	
	public void centerOverlays(Posizione _pos) {
		// Converts the stored microdegrees back to degrees, so 45123456 becomes 45.123456.
		LatLng coords = new LatLng(_pos.point.getLatitudeE6() / 1E6, _pos.point.getLongitudeE6() / 1E6);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coords, 16));
	}
	
	public void drawPinpoint(Posizione _pos, String targa) {
		String addressString;
		mMap.clear();
		
		SimpleDateFormat timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
		// we must always supply *some* address
		if(_pos.address.length() > 0) {
			addressString = _pos.address + ", " + _pos.city;
		} else {
			addressString = _pos.city;
		}
		
		mMap.addMarker(new MarkerOptions()
		         .position(new LatLng(
		        			_pos.point.getLatitudeE6()/1E6, 
		        			_pos.point.getLongitudeE6()/1E6))
		         .title(targa + " - " + _pos.speed + " Km/h")
		         .icon(BitmapDescriptorFactory.fromResource(R.drawable.pinpoint_centered))
		         .snippet(timestampFormat.format(new Date(_pos.timestamp)) + ": " + addressString)
		);
		
		centerOverlays(_pos);
	}
}
