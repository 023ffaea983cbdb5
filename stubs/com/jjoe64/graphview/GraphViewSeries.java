// Stand-in for GraphView 3.x (com.jjoe64.graphview): a small working replacement written from this
// app's calls; not the real library.
package com.jjoe64.graphview;

/**
 * One line of a graph (the description is not shown): its points, in the order they are joined, and its colour and thickness.
 * The same series may be added to several graphs.
 */
public class GraphViewSeries {
	final GraphViewSeriesStyle style;
	final GraphView.GraphViewData[] values;

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphView.GraphViewData[] values) {
		this.style = style;
		this.values = values;
	}

	/** Line colour (ARGB) and thickness in pixels. */
	public static class GraphViewSeriesStyle {
		final int color;
		final int thickness;

		public GraphViewSeriesStyle(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}
}
