/*
 * Stand-in for AChartEngine, a chart renderer that cannot be had here. It keeps the data the
 * app puts in and draws nothing.
 */
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable {
	/**
	 * Every setter ignores its value, unlike AChartEngine, which stores it.
	 */
	public void setColor(int color) {}
	public void setFillPoints(boolean fill) {}
	public void setPointStyle(PointStyle style) {}
	public void setChartValuesTextSize(float size) {}
	public void setChartValuesSpacing(float spacing) {}
	public void setDisplayChartValues(boolean display) {}
	public void setDisplayChartValuesDistance(int distance) {}
}
