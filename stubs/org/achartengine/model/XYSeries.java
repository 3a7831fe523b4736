/*
 * Stand-in for AChartEngine, a chart renderer that cannot be had here. It keeps the data the
 * app puts in and draws nothing.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {
	private final List<double[]> points = new ArrayList<double[]>();

	/**
	 * The title is dropped, unlike AChartEngine, which keeps it.
	 */
	public XYSeries(String title) {
	}

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized void clear() {
		points.clear();
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
