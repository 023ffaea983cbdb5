/*
 * Stand-in for the Google Maps Android API v2 (getMap() era): a small working replacement written
 * from this app's calls; not the real library.
 */
package com.google.android.gms.maps.model;

/** Where the camera looks (its centre) and its zoom level (the world is 256dp wide at zoom 0). */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
