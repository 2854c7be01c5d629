/*
 * Stand-in for the Google Maps Android API v2, a renderer that no registry serves: it holds what
 * the map would show (map type, markers, polylines, camera) and draws no tiles.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
