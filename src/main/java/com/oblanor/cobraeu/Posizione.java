/*
 * Holds one vehicle position (timestamp, speed, address parts and coordinates) and can be passed
 * between components as a Parcelable. Only timestamp, datetime, speed, city, address and point go
 * through a Parcel. The street, streetnumber, county, zipcode, state and country fields are not
 * written, so they are null after a round trip.
 */
package com.oblanor.cobraeu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

public class Posizione implements Parcelable {

	public long timestamp;
	public String datetime;
	public int speed ;
	public String city;
	public String address;
	public GeoPoint point;
	
	public String street;
	public String streetnumber;
	public String county;
	public String zipcode;
	public String state;
	public String country;

	/**
	 * Leaves point and the address-part fields null.
	 */
	public Posizione(){
		this.timestamp = 0;
		this.datetime = "";
		this.speed = 0;
		this.city = "";
		this.address = "";
		this.point = null;
	}
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them. The point arrives
	 * wrapped in a ParcelableGeoPoint.
	 */
	public Posizione(Parcel in){
		this.timestamp = in.readLong();
		this.datetime = in.readString();
		this.speed = in.readInt();
		this.city = in.readString();
		this.address = in.readString();
		ParcelableGeoPoint parcelableGeoPoint = in.readParcelable(ParcelableGeoPoint.class.getClassLoader());
		this.point = parcelableGeoPoint.getGeoPoint();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(timestamp);
		parcel.writeString(datetime);
		parcel.writeInt(speed);
		parcel.writeString(city);
		parcel.writeString(address);
		parcel.writeParcelable( new ParcelableGeoPoint(this.point), 0);
	}

	public static final Parcelable.Creator<Posizione> CREATOR = new Parcelable.Creator<Posizione>() {

		@Override
		public Posizione createFromParcel(Parcel in) {

			return new Posizione(in);
		}

		@Override
		public Posizione[] newArray(int size) {

			return new Posizione[size];
		}
	};

}
