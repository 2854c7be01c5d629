/*
 * Stand-in for the Google Maps Android API v2, a renderer that no registry serves: it holds what
 * the map would show (map type, markers, polylines, camera) and draws no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	interface Move {
		CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight);
	}

	final Move move;

	CameraUpdate(Move move) {
		this.move = move;
	}
}
