// Stand-in for a Baidu location result: coordinates and address; an address part is null when not known.
package com.baidu.location;

public class BDLocation {
	final double latitude, longitude;
	String city, district, street;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
