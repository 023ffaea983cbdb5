/*
 * Stand-in for the Google Maps Android API v2 (getMap() era): a small working replacement written
 * from this app's calls; not the real library.
 */
package com.google.android.gms.maps.model;

/** A marker icon: the drawable resource that the map's marker view shows. */
public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
