/*
 * Stand-in for AChartEngine, a chart renderer that cannot be had here. It keeps the data the
 * app puts in and draws nothing.
 */
package org.achartengine.chart;

/**
 * AChartEngine defines more styles than CIRCLE.
 */
public enum PointStyle {
	CIRCLE
}
