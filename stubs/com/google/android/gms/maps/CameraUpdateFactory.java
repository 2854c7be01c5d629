/*
 * Stand-in for the Google Maps Android API v2, a renderer that no registry serves: it holds what
 * the map would show (map type, markers, polylines, camera) and draws no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	static final float MAX_ZOOM = 21;
	private static final int TILE_SIZE = 256;

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, zoom));
	}

	public static CameraUpdate newLatLng(final LatLng latLng) {
		return new CameraUpdate((current, w, h) -> new CameraPosition(latLng, current.zoom));
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate((current, w, h) -> new CameraPosition(latLng, zoom));
	}

	/** Fits the bounds in the map view, less the padding on each side. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate((current, w, h) -> fit(bounds, w, h, padding));
	}

	/** Fits the bounds in a map of the given size, less the padding on each side. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
			final int padding) {
		return new CameraUpdate((current, w, h) -> fit(bounds, width, height, padding));
	}

	/**
	 * Centres the bounds and takes the largest zoom, at most MAX_ZOOM, at which they fit on Web
	 * Mercator tiles of TILE_SIZE pixels.
	 */
	private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
		double roomWidth = width - 2.0 * padding, roomHeight = height - 2.0 * padding;
		if (roomWidth <= 0 || roomHeight <= 0)
			throw new IllegalStateException("Map size can't be 0 once the padding is taken off");
		double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
		double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
		double zoom = MAX_ZOOM;
		if (east > west)
			zoom = Math.min(zoom, log2(roomWidth / (TILE_SIZE * (east - west))));
		if (south > north)
			zoom = Math.min(zoom, log2(roomHeight / (TILE_SIZE * (south - north))));
		LatLng centre = new LatLng(latitude((north + south) / 2),
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		return new CameraPosition(centre, (float) zoom);
	}

	/** Longitude as a fraction of the world's width, from 0 at -180 to 1 at 180. */
	private static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude as a Web Mercator fraction of the world's height, 0 at the top. */
	private static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
