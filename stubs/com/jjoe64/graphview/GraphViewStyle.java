// Stand-in for GraphView 3.x (com.jjoe64.graphview): a small working replacement written from this
// app's calls; not the real library.
package com.jjoe64.graphview;

/**
 * Text settings of a graph: a size factor over the default paint text size, and the typeface
 * styles (android.graphics.Typeface.NORMAL, BOLD, ...) of the horizontal and vertical labels.
 */
public class GraphViewStyle {
	float textSizeFactor = 1;
	int textTypefaceHor;
	int textTypefaceVer;

	public GraphViewStyle() {
	}

	public void setTextSizeFactor(float factor) {
		textSizeFactor = factor;
	}

	/** Style of the X axis labels, the X axis title and the graph title. */
	public void setTextTypefaceHor(int typefaceStyle) {
		textTypefaceHor = typefaceStyle;
	}

	/** Style of the Y axis labels and the Y axis title. */
	public void setTextTypefaceVer(int typefaceStyle) {
		textTypefaceVer = typefaceStyle;
	}
}
