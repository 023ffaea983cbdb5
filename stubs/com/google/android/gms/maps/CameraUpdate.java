/*
 * Stand-in for the Google Maps Android API v2 (getMap() era): a small working replacement written
 * from this app's calls; not the real library. It draws no tiles, only what the app adds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: to a centre and zoom, or to fit a box (with padding in pixels) into the view. */
public final class CameraUpdate {
	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
