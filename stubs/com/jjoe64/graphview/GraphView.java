// Stand-in for GraphView 3.x (com.jjoe64.graphview): a small working replacement written from this
// app's calls; not the real library.
package com.jjoe64.graphview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/**
 * A plain view drawing a titled graph: grid lines at the tick steps with their labels, the axes,
 * the axis titles and every added series, clipped to the plot area. The X bounds come from the
 * data; the Y bounds too unless set by hand. A tick step not set is a fifth of the range.
 */
public abstract class GraphView extends View {

	/** One point of a series. */
	public static class GraphViewData {
		final double x;
		final double y;

		public GraphViewData(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}

	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private GraphViewStyle style = new GraphViewStyle();
	private boolean manualY;
	private double maxY, minY, xTick, yTick;
	private String xTitle = "", yTitle = "";
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint lines = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public void setGraphViewStyle(GraphViewStyle style) {
		this.style = style;
		invalidate();
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	/** Takes s off this graph; a series not on it (or null) changes nothing. */
	public void removeSeries(GraphViewSeries s) {
		series.remove(s);
		invalidate();
	}

	public void setManualYAxisBounds(double max, double min) {
		maxY = max;
		minY = min;
		manualY = true;
		invalidate();
	}

	public void setManualXTick(double tick) {
		xTick = tick;
		invalidate();
	}

	public void setManualYTick(double tick) {
		yTick = tick;
		invalidate();
	}

	public void setXAxisTitle(String t) {
		xTitle = t;
		invalidate();
	}

	public void setYAxisTitle(String t) {
		yTitle = t;
		invalidate();
	}

	/** Draws one series whose points are already in view coordinates. */
	protected abstract void drawSeries(Canvas canvas, float[] xs, float[] ys, Paint paint);

	@Override
	protected void onDraw(Canvas canvas) {
		double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				x0 = Math.min(x0, d.x);
				x1 = Math.max(x1, d.x);
				y0 = Math.min(y0, d.y);
				y1 = Math.max(y1, d.y);
			}
		}
		if (x0 > x1) {
			x0 = y0 = 0;
			x1 = y1 = 1;
		}
		if (manualY) {
			y0 = minY;
			y1 = maxY;
		}
		if (x1 == x0) x1 = x0 + 1;
		if (y1 == y0) y1 = y0 + 1;
		double xt = xTick > 0 ? xTick : (x1 - x0) / 5, yt = yTick > 0 ? yTick : (y1 - y0) / 5;

		// 5dp times the style's factor
		float size = 5 * getResources().getDisplayMetrics().density * style.textSizeFactor, pad = size / 2;
		Typeface hor = Typeface.defaultFromStyle(style.textTypefaceHor);
		Typeface ver = Typeface.defaultFromStyle(style.textTypefaceVer);
		text.setTextSize(size);
		text.setColor(Color.GRAY);
		text.setTypeface(ver);
		float labelW = Math.max(text.measureText(label(y0)), text.measureText(label(y1)));
		float left = pad + size + pad + labelW + pad, right = getWidth() - size;
		float top = pad + size + pad + size / 2, bottom = getHeight() - pad - size - pad - size - pad;
		double sx = (right - left) / (x1 - x0), sy = (bottom - top) / (y1 - y0);

		lines.setStrokeWidth(1);
		lines.setColor(Color.DKGRAY);
		text.setTextAlign(Paint.Align.RIGHT);
		for (long i = (long) Math.ceil(y0 / yt - 1e-9); i * yt <= y1 + 1e-9; i++) {
			float py = bottom - (float) ((i * yt - y0) * sy);
			canvas.drawLine(left, py, right, py, lines);
			canvas.drawText(label(i * yt), left - pad, py + size / 3, text);
		}
		text.setTextAlign(Paint.Align.CENTER);
		canvas.save();
		canvas.rotate(-90, pad + size, (top + bottom) / 2);
		canvas.drawText(yTitle, pad + size, (top + bottom) / 2, text);
		canvas.restore();
		text.setTypeface(hor);
		float lastEnd = -Float.MAX_VALUE;
		for (long i = (long) Math.ceil(x0 / xt - 1e-9); i * xt <= x1 + 1e-9; i++) {
			float px = left + (float) ((i * xt - x0) * sx), half = text.measureText(label(i * xt)) / 2;
			canvas.drawLine(px, top, px, bottom, lines);
			// a label that would overlap the previous one is left out
			if (px - half > lastEnd + pad) {
				canvas.drawText(label(i * xt), px, bottom + pad + size, text);
				lastEnd = px + half;
			}
		}
		canvas.drawText(xTitle, (left + right) / 2, getHeight() - pad, text);
		canvas.drawText(title, getWidth() / 2f, pad + size, text);
		lines.setColor(Color.GRAY);
		canvas.drawLine(left, top, left, bottom, lines);
		canvas.drawLine(left, bottom, right, bottom, lines);

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (GraphViewSeries s : series) {
			float[] xs = new float[s.values.length], ys = new float[s.values.length];
			for (int i = 0; i < xs.length; i++) {
				xs[i] = left + (float) ((s.values[i].x - x0) * sx);
				ys[i] = bottom - (float) ((s.values[i].y - y0) * sy);
			}
			lines.setColor(s.style.color);
			lines.setStrokeWidth(s.style.thickness);
			drawSeries(canvas, xs, ys, lines);
		}
		canvas.restore();
	}

	/** Whole numbers without decimals, others with one. */
	private static String label(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
	}
}
