/*
 * Stand-in for the Google Maps Android API v2, a renderer that no registry serves: it holds what
 * the map would show (map type, markers, polylines, camera) and draws no tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	/** The stand-in has nothing to load. */
	public static void initialize(Context context) {
	}
}
