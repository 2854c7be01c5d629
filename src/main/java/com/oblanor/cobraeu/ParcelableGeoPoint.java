/*
 * Wraps a GeoPoint so it can travel in a Parcel. writeToParcel writes latitude and then longitude
 * as E6 ints, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The write order and the read order must stay matched.
 */
package com.oblanor.cobraeu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

/**
 * Carries a GeoPoint, which is not Parcelable, inside a Parcel as its two microdegree values.
 */
public class ParcelableGeoPoint implements Parcelable {

	private GeoPoint geoPoint;

	public ParcelableGeoPoint(GeoPoint point) {
		geoPoint = point;
	}

	public ParcelableGeoPoint(Parcel in) {
		int lat = in.readInt();
		int lon = in.readInt();
		geoPoint = new GeoPoint(lat, lon);
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Latitude goes first because the Parcel constructor reads the first int as latitude.
		parcel.writeInt(geoPoint.getLatitudeE6());
		parcel.writeInt(geoPoint.getLongitudeE6());
	}

	public static final Parcelable.Creator<ParcelableGeoPoint> CREATOR = new Parcelable.Creator<ParcelableGeoPoint>() {

		@Override
		public ParcelableGeoPoint createFromParcel(Parcel in) {
			return new ParcelableGeoPoint(in);
		}

		@Override
		public ParcelableGeoPoint[] newArray(int size) {
			return new ParcelableGeoPoint[size];
		}
	};
}
