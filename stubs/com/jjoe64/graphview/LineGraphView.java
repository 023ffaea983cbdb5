// Stand-in for GraphView 3.x (com.jjoe64.graphview): a small working replacement written from this
// app's calls; not the real library.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A graph that joins each series' points with straight lines.
 */
public class LineGraphView extends GraphView {

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] xs, float[] ys, Paint paint) {
		for (int i = 1; i < xs.length; i++) {
			canvas.drawLine(xs[i-1], ys[i-1], xs[i], ys[i], paint);
		}
	}
}
