/*
 * Stand-in for AChartEngine, a chart renderer that cannot be had here. It keeps the data the
 * app puts in and draws nothing.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

/**
 * Draws no chart, unlike AChartEngine.
 */
public class GraphicalView extends View {
	public GraphicalView(Context context) {
		super(context);
	}

	public void repaint() {
		postInvalidate();
	}
}
