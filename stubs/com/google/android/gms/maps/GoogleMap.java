/*
 * Stand-in for the Google Maps Android API v2 (getMap() era): a small working replacement written
 * from this app's calls; not the real library. It draws no tiles, only what the app adds.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * The map, shown by a FrameLayout (the MapFragment's view) that holds one child view per line and
 * marker added, each tagged with its Polyline or Marker, and the info window of the tapped marker.
 * Points are placed linearly around the camera's centre: at zoom z a degree is 256dp * 2^z / 360
 * on both axes.
 */
public class GoogleMap {

	/** Told the camera's position after each move, once the view has been laid out. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	/** Gives a tapped marker's info window: getInfoWindow whole, or else getInfoContents in a plain frame. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	final FrameLayout view;
	private final float density;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
	private CameraUpdate pending;
	private OnCameraChangeListener cameraListener;
	private InfoWindowAdapter infoAdapter;
	private View infoWindow;
	private MarkerView infoMarker;
	private int markerCount;

	GoogleMap(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		view = new FrameLayout(context) {
			@Override
			protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
				if (pending != null)
					applyCamera();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (child instanceof MarkerView) {
						MarkerView m = (MarkerView) child;
						float[] p = toScreen(((Marker) m.getTag()).getPosition());
						place(m, p[0], p[1], m.u, m.v);
					} else if (child == infoWindow)
						place(child, infoMarker.getLeft() + infoMarker.getWidth() / 2f, infoMarker.getTop(), 0.5f, 1f);
					else {
						child.layout(0, 0, getWidth(), getHeight());
						child.invalidate();
					}
				}
			}
		};
		// A tap on the map away from the markers closes the info window.
		view.setOnClickListener(v -> hideInfoWindow());
	}

	/** Adds a line, drawn over those added before it. */
	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options);
		view.addView(new LineView(line));
		return line;
	}

	/** Adds a marker, a view that shows its icon and opens its info window when tapped. */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + markerCount++, options);
		view.addView(new MarkerView(marker, options), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	/** Moves the camera at the view's next layout (a box fit needs the view's size); the listener hears of it after. */
	public void moveCamera(CameraUpdate update) {
		pending = update;
		view.requestLayout();
	}

	/** The stand-in has no location source, so there is no own position to show. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	private void applyCamera() {
		CameraUpdate u = pending;
		pending = null;
		if (u.bounds == null)
			camera = new CameraPosition(u.target, u.zoom);
		else {
			LatLng sw = u.bounds.southwest;
			LatLng ne = u.bounds.northeast;
			double perDegree = Math.min((view.getWidth() - 2 * u.padding) / (ne.longitude - sw.longitude),
					(view.getHeight() - 2 * u.padding) / (ne.latitude - sw.latitude));
			// 21 is the closest zoom, as on the real map; a box of one point gets it.
			camera = new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
					(float) Math.min(21, Math.log(perDegree * 360 / (256 * density)) / Math.log(2)));
		}
		// Posted, so that a listener that moves the camera again is not called from inside itself.
		final CameraPosition moved = camera;
		view.post(() -> {
			if (cameraListener != null)
				cameraListener.onCameraChange(moved);
		});
	}

	/** Pixel position of a point in the view, for the current camera. */
	private float[] toScreen(LatLng p) {
		double perDegree = 256 * density * Math.pow(2, camera.zoom) / 360;
		return new float[] {(float) (view.getWidth() / 2.0 + (p.longitude - camera.target.longitude) * perDegree),
				(float) (view.getHeight() / 2.0 - (p.latitude - camera.target.latitude) * perDegree)};
	}

	/** Lays out a child at its measured size so that its point (u, v), in fractions of that size, is at (x, y). */
	private static void place(View child, float x, float y, float u, float v) {
		int left = Math.round(x - u * child.getMeasuredWidth());
		int top = Math.round(y - v * child.getMeasuredHeight());
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	private void showInfoWindow(MarkerView m) {
		hideInfoWindow();
		if (infoAdapter == null)
			return;
		Marker marker = (Marker) m.getTag();
		View window = infoAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoAdapter.getInfoContents(marker);
			if (contents == null)
				return;
			FrameLayout frame = new FrameLayout(view.getContext());
			frame.setBackgroundColor(Color.WHITE);
			int pad = Math.round(8 * density);
			frame.setPadding(pad, pad, pad, pad);
			frame.addView(contents, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			window = frame;
		}
		infoWindow = window;
		infoMarker = m;
		view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	private void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow);
		infoWindow = null;
	}

	/** Draws a line through its points. */
	private class LineView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		LineView(Polyline line) {
			super(view.getContext());
			setTag(line);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(line.getWidth());
			paint.setColor(line.getColor());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			List<LatLng> points = ((Polyline) getTag()).getPoints();
			for (int i = 1; i < points.size(); i++) {
				float[] a = toScreen(points.get(i - 1));
				float[] b = toScreen(points.get(i));
				canvas.drawLine(a[0], a[1], b[0], b[1], paint);
			}
		}
	}

	/** Shows a marker's icon (or a red dot) with its anchor point on the marker's position. */
	private class MarkerView extends ImageView {
		final float u;
		final float v;

		MarkerView(Marker marker, MarkerOptions options) {
			super(view.getContext());
			u = options.getAnchorU();
			v = options.getAnchorV();
			setTag(marker);
			setContentDescription(options.getTitle());
			if (options.getIcon() != null)
				setImageResource(options.getIcon().resourceId);
			else {
				ShapeDrawable dot = new ShapeDrawable(new OvalShape());
				dot.setIntrinsicWidth(Math.round(12 * density));
				dot.setIntrinsicHeight(Math.round(12 * density));
				dot.getPaint().setColor(Color.RED);
				setImageDrawable(dot);
			}
			setOnClickListener(clicked -> showInfoWindow(this));
		}
	}
}
