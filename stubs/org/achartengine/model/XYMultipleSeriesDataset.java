/*
 * Stand-in for AChartEngine, a chart renderer that cannot be had here. It keeps the data the
 * app puts in and draws nothing.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries s) {
		series.add(s);
	}

	public synchronized XYSeries[] getSeries() {
		return series.toArray(new XYSeries[0]);
	}
}
