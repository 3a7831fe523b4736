/*
 * Stand-in for AChartEngine, a chart renderer that cannot be had here. It keeps the data the
 * app puts in and draws nothing.
 */
package org.achartengine.renderer;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable {
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	/**
	 * These setters store nothing, unlike AChartEngine's renderer, which keeps each setting for
	 * drawing.
	 */
	public void setApplyBackgroundColor(boolean apply) {}
	public void setMarginsColor(int color) {}
	public void setAxisTitleTextSize(float size) {}
	public void setLegendHeight(int height) {}
	public void setAntialiasing(boolean antialiasing) {}
	public void setChartTitleTextSize(float size) {}
	public void setLabelsTextSize(float size) {}
	public void setFitLegend(boolean fit) {}
	public void setShowCustomTextGrid(boolean show) {}
	public void setLegendTextSize(float size) {}
	public void setMargins(int[] margins) {}
	public void setPointSize(float size) {}
	public void setClickEnabled(boolean enabled) {}
	public void setShowLabels(boolean show) {}
	public void setSelectableBuffer(int buffer) {}
	public void setXLabels(int labels) {}
	public void setTextTypeface(Typeface typeface) {}
	public void setYLabels(int labels) {}
	public void setShowGrid(boolean show) {}
	public void setXLabelsAlign(Paint.Align align) {}
	public void setYLabelsAlign(Paint.Align align) {}
	public void setZoomEnabled(boolean x, boolean y) {}
	/**
	 * The label is dropped, unlike AChartEngine, which keeps it for the X axis.
	 */
	public void addTextLabel(double x, String text) {}
	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public void setChartTitle(String title) {}
	public void setXTitle(String title) {}
	public void setYTitle(String title) {}
	/**
	 * Axis limits are dropped here, unlike AChartEngine, which uses them to scale the chart.
	 */
	public void setXAxisMin(double min) {}
	public void setXAxisMax(double max) {}
	public void setYAxisMin(double min) {}
	public void setYAxisMax(double max) {}
	public void setPanLimits(double[] limits) {}
	public void setAxesColor(int color) {}
	public void setLabelsColor(int color) {}
}
