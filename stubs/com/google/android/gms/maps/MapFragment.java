/*
 * Stand-in for the Google Maps Android API v2 (getMap() era): a small working replacement written
 * from this app's calls; not the real library. It draws no tiles, only what the app adds.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose view is the map; inflated from a layout's fragment tag. */
public class MapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(inflater.getContext());
		return map.view;
	}

	/** The map of this fragment's view; null before the view is made. */
	public GoogleMap getMap() {
		return map;
	}
}
