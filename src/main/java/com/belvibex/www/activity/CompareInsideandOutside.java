/*
 * Shows three line charts, for temperature, humidity and PM2.5, and each chart compares an inside
 * series with an outside series over 24 hourly points. onCreate gives the three renderers a common
 * style. onResume builds each chart the first time through its init method, which fills the
 * dataset with fixed sample values, sets hour labels and derives the y range. The humidity init
 * also starts a weather request. When the request returns, the inner task parses three
 * pipe-separated strings and rebuilds the outside series of all three charts, keeping the fixed
 * inside series. Datasets and renderers go into the saved instance state, so a recreated activity
 * reuses them instead of adding duplicate series.
 */
package com.belvibex.www.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import cn.com.weather.api.Weather;
import cn.com.weather.api.WeatherAsyncTask;
import cn.com.weather.constants.Constants;

import com.belvibex.www.R;
import com.belvibex.www.common.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONObject;

/**
 * Each chart has its own dataset, renderer, titles, y bounds and view: unsuffixed fields for
 * temperature, suffix 2 for humidity and suffix 3 for PM2.5.
 */
public class CompareInsideandOutside extends Activity{
	// ////////////////////////////////
	// ======Start Temperature======
	// ////////////////////////////////
	private static final long DAY = 24 * 60 * 60 * 1000;
	/**
	 * One hour in milliseconds, used to round the clock to whole hours and to step back through
	 * the 24 x labels.
	 */
	private static final long HOUR = 60 * 60 * 1000;
	/**
	 * Number of points per series and of x labels; each live string must supply at least this many
	 * fields.
	 */
	private static final int HOURS = 24;
	/**
	 * Null until onResume builds the temperature chart; afterwards onResume only repaints it, and
	 * the weather task writes new points into it.
	 */
	private GraphicalView mChartView;

	/**
	 * 曲线标题
	 */
	private String[] seriesTitles;
	
	/**
	 * 数据集
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

	/**
	 * 设置对象
	 */
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	/**
	 * Y轴最小值
	 */
	private double Y_Min = 100;
	/**
	 * Y轴最大值
	 */
	private double Y_Max = -100;
	
	/**
	 * Saving all three datasets and renderers means that after recreation buildDateDataset and
	 * setRenderer find series already present and return early instead of appending a second copy.
	 */
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("dataset2", mDataset2);
		outState.putSerializable("renderer2", mRenderer2);
		outState.putSerializable("dataset3", mDataset3);
		outState.putSerializable("renderer3", mRenderer3);
	};
	/**
	 * This runs after onCreate, so the restored renderers replace the ones onCreate just styled
	 * and bring their own saved style with them. Titles and y bounds are not saved; the init
	 * methods compute them again.
	 */
	protected void onRestoreInstanceState(android.os.Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mDataset = (XYMultipleSeriesDataset) savedState
				.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState
				.getSerializable("renderer");
		mDataset2 = (XYMultipleSeriesDataset) savedState.getSerializable("dataset2");
		mRenderer2 = (XYMultipleSeriesRenderer) savedState
				.getSerializable("renderer2");
		mDataset3 = (XYMultipleSeriesDataset) savedState.getSerializable("dataset3");
		mRenderer3 = (XYMultipleSeriesRenderer) savedState
				.getSerializable("renderer3");
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xy_chart);
		// Styles every renderer the same way before the init methods add series renderers and
		// chart settings.
		initRenderer(mRenderer);
		initRenderer(mRenderer2);
		initRenderer(mRenderer3);
	}

	private void initRenderer(XYMultipleSeriesRenderer renderer) {
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(Color.argb(0x00, 0x32, 0x32, 0x32));
		renderer.setAxisTitleTextSize(35);
		renderer.setLegendHeight(100);
		renderer.setAntialiasing(true);
		renderer.setChartTitleTextSize(45);
		renderer.setLabelsTextSize(30);
		renderer.setFitLegend(true);
		renderer.setShowCustomTextGrid(true);
		renderer.setLegendTextSize(30);
		renderer.setMargins(new int[] { 45, 70, 35, 5 });
		renderer.setPointSize(8);
		renderer.setClickEnabled(true);
		renderer.setShowLabels(true);
		renderer.setSelectableBuffer(25);
		// X轴只显示自定义的文字标签
		renderer.setXLabels(0);
		renderer.setTextTypeface(Typeface.SERIF);
		renderer.setYLabels(5);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Zoom is off on both axes, so what is visible comes from setChartSettings,
		// rebuildDateDataset and panning within their limits.
		renderer.setZoomEnabled(false,false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume builds and attaches the chart, and later resumes only repaint it, so
		// the weather request in initChartView2 is made once per activity instance.
		if (mChartView == null) {
			// 将图表添加到布局中去
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			// initChartView assigns mChartView, so it has to run before setClickable and addView
			// use it.
			initChartView();
			mChartView
					.setClickable(true);
			layout.addView(mChartView, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
		}
		// Building the humidity chart also starts the weather task, and the task's result rebuilds
		// all three charts.
		if (mChartView2 == null) {
			// 将图表添加到布局中去
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.chart2);
			initChartView2();
			mChartView2
					.setClickable(true);
			layout2.addView(mChartView2, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		} else {
			mChartView2.repaint();
		}
		// The task result writes into mDataset3, mRenderer3 and mChartView3, so this chart must
		// exist before rebuildDateDataset runs for it.
		if(mChartView3 == null){
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.chart3);
			initChartView3();
			
			mChartView3
					.setClickable(true);
			layout2.addView(mChartView3, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		}else {
			mChartView3.repaint();
		}
	}

	/**
	 * Builds the PM2.5 chart from fixed sample arrays in the same way as the other two init
	 * methods; only titles, renderer, bound fields and axis titles differ.
	 */
	private void initChartView3() {
		seriesTitles3 = new String[] {
				getResources().getString(R.string.inside_pm),
				getResources().getString(R.string.outside_pm)};
		SimpleDateFormat dateformat1 = new SimpleDateFormat("H");
		// Whole hours since the epoch plus 12, converted back to milliseconds. The labels then run
		// from now minus 24 hours to now minus 1 hour, that is, from 12 hours before the current
		// hour to 11 hours after it. In a whole-hour time zone at 14:35, the first label is 2H and
		// the last is 1H.
		long now = Math.round(new Date().getTime() / HOUR + 12) * HOUR;
		List<int[]> xValue = new ArrayList<int[]>();
		List<double[]> values = new ArrayList<double[]>();
		values.add(new double[] {21.2, 21.5, 21.7, 21.5, 21.4, 21.4, 21.3, 21.1,20.6, 20.3, 20.2, 19.9, 19.7, 19.6, 19.9, 20.3, 20.6, 20.9, 21.2, 21.6,21.9, 22.1, 21.7, 21.5 });
		// This array has 25 entries, but buildDateDataset takes the count from the 24-long x
		// array, so the last entry is never plotted. Double.MAX_VALUE marks a missing reading.
		values.add(new double[] {  1.9,1.2, 0.9, 0.5, 0.1,-0.5, -0.6, Double.MAX_VALUE, Double.MAX_VALUE, -1.8, -0.3,  1.4,  3.4,  4.9,  7.0,  6.4,  3.4,  2.0,  1.5,0.9, -0.5,Double.MAX_VALUE, -1.9, -2.5,-4.3 });
		for (int i = 0; i < seriesTitles3.length; i++) {
			int[] xvalues = new int[HOURS];
			for (int j = 0; j < HOURS; j++) {
				xvalues[j] = Integer.valueOf(dateformat1.format(new Date(now
						- (HOURS - j) * HOUR)));
				// Label j+1 sits on the x value that buildDateDataset gives point j. The loop runs
				// once per series, so each label is set twice with the same text.
				mRenderer3.addTextLabel(j + 1, String.valueOf(xvalues[j])+"H");
				// Bounds are taken only in the first pass, over both series at once. Any hour
				// where either series is Double.MAX_VALUE is skipped, so a missing reading cannot
				// stretch the y range.
				if(i==0){
					if(values.get(1)[j]!=Double.MAX_VALUE&&values.get(0)[j]!=Double.MAX_VALUE){
						if (Y_Max3 < values.get(1)[j])
							Y_Max3 = values.get(1)[j];
						if (Y_Max3 < values.get(0)[j])
							Y_Max3 = values.get(0)[j];
						if (Y_Min3 > values.get(1)[j])
							Y_Min3 = values.get(1)[j];
						if (Y_Min3 > values.get(0)[j])
							Y_Min3 = values.get(0)[j];
					}
				}
			}
			xValue.add(xvalues);
		}
		int[] colors = new int[] { Color.GREEN, Color.BLUE };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,
				PointStyle.CIRCLE };
		// Adds the green and the blue point renderer in series order: inside first, outside
		// second.
		mRenderer3 = buildRenderer(mRenderer3, colors, styles);
		// The y range pads the sample bounds by 5 on each side; the weather result later narrows
		// the pad to 1.
		setChartSettings(mRenderer3, "PM2.5", "Hour", "μg/m3",
				xValue.get(0)[0], xValue.get(0)[HOURS - 1], Y_Min3 - 5, Y_Max3 + 5,
				Color.LTGRAY, Color.LTGRAY);
		// getTimeChartView receives the dataset after buildDateDataset has filled it, or unchanged
		// if it was restored with its series.
		mChartView3 = ChartFactory.getTimeChartView(getApplicationContext(),
				buildDateDataset(mDataset3, seriesTitles3, xValue, values), mRenderer3, " H");
		mChartView3.repaint();
	}

	/**
	 * Builds the humidity chart like the others, then starts the weather request whose result
	 * updates all three charts.
	 */
	private void initChartView2() {
		seriesTitles2 = new String[] {
				getResources().getString(R.string.inside_humidity),
				getResources().getString(R.string.outside_humidity)};
		// 日期处理对象
		SimpleDateFormat dateformat1 = new SimpleDateFormat("H");
		long now = Math.round(new Date().getTime() / HOUR + 12) * HOUR;
		List<int[]> xValue = new ArrayList<int[]>();
		List<double[]> values = new ArrayList<double[]>();
		values.add(new double[] {21.2, 21.5, 21.7, 21.5, 21.4, 21.4, 21.3, 21.1,20.6, 20.3, 20.2, 19.9, 19.7, 19.6, 19.9, 20.3, 20.6, 20.9, 21.2, 21.6,21.9, 22.1, 21.7, 21.5 });
		values.add(new double[] {  1.9,1.2, 0.9, 0.5, 0.1,-0.5, -0.6, Double.MAX_VALUE, Double.MAX_VALUE, -1.8, -0.3,  1.4,  3.4,  4.9,  7.0,  6.4,  3.4,  2.0,  1.5,0.9, -0.5,Double.MAX_VALUE, -1.9, -2.5,-4.3 });
		for (int i = 0; i < seriesTitles2.length; i++) {
			int[] xvalues = new int[HOURS];
			for (int j = 0; j < HOURS; j++) {
				xvalues[j] = Integer.valueOf(dateformat1.format(new Date(now
						- (HOURS - j) * HOUR)));
				mRenderer2.addTextLabel(j + 1, String.valueOf(xvalues[j])+"H");
				if(i==0){
					if(values.get(1)[j]!=Double.MAX_VALUE&&values.get(0)[j]!=Double.MAX_VALUE){
						if (Y_Max2 < values.get(1)[j])
							Y_Max2 = values.get(1)[j];
						if (Y_Max2 < values.get(0)[j])
							Y_Max2 = values.get(0)[j];
						if (Y_Min2 > values.get(1)[j])
							Y_Min2 = values.get(1)[j];
						if (Y_Min2 > values.get(0)[j])
							Y_Min2 = values.get(0)[j];
					}
				}
			}
			xValue.add(xvalues);
		}
		int[] colors = new int[] { Color.GREEN, Color.BLUE };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,
				PointStyle.CIRCLE };
		mRenderer2 = buildRenderer(mRenderer2, colors, styles);
		setChartSettings(mRenderer2, "Humidity", "Hour", "Humidity RH",
				xValue.get(0)[0], xValue.get(0)[HOURS - 1], Y_Min2 - 5, Y_Max2 + 5,
				Color.LTGRAY, Color.LTGRAY);
		mChartView2 = ChartFactory.getTimeChartView(getApplicationContext(),
				buildDateDataset(mDataset2, seriesTitles2, xValue, values), mRenderer2, " H");
		mChartView2.repaint();
		// The task is created and started only here, so it runs once per activity instance (see
		// onResume).
		WeatherAsyncData task = new WeatherAsyncData(this
				.getApplicationContext());
		// The request passes a fixed code string and the library's ZH_CN language constant.
		task.execute("101120101", Constants.Language.ZH_CN);
	}

	/**
	 * Builds the temperature chart: titles from resources, 24 hour labels, fixed sample series and
	 * a y range derived from them.
	 */
	private void initChartView() {
		seriesTitles = new String[] {
				getResources().getString(R.string.inside_temperature),
				getResources().getString(R.string.outside_temperature)};
		// 日期处理对象
		SimpleDateFormat dateformat1 = new SimpleDateFormat("H");
		long now = Math.round(new Date().getTime() / HOUR + 12) * HOUR;
		List<int[]> xValue = new ArrayList<int[]>();
		List<double[]> values = new ArrayList<double[]>();
		values.add(new double[] { 21.2, 21.5, 21.7, 21.5, 21.4, 21.4, 21.3, 21.1,20.6, 20.3, 20.2, 19.9, 19.7, 19.6, 19.9, 20.3, 20.6, 20.9, 21.2, 21.6,21.9, 22.1, 21.7, 21.5 });
		values.add(new double[] {  1.9,1.2, 0.9, 0.5, 0.1,-0.5, -0.6, Double.MAX_VALUE, Double.MAX_VALUE, -1.8, -0.3,  1.4,  3.4,  4.9,  7.0,  6.4,  3.4,  2.0,  1.5,0.9, -0.5,Double.MAX_VALUE, -1.9, -2.5,-4.3 });
		for (int i = 0; i < seriesTitles.length; i++) {
			int[] xvalues = new int[HOURS];
			for (int j = 0; j < HOURS; j++) {
				xvalues[j] = Integer.valueOf(dateformat1.format(new Date(now
						- (HOURS - j) * HOUR)));
				mRenderer.addTextLabel(j + 1, String.valueOf(xvalues[j])+"H");
				if(i==0){
					// With the sample arrays, indices 7, 8 and 21 are skipped. The highest
					// remaining inside value is 21.9 and the lowest outside value is -2.5, so
					// after the pad of 5 the y axis spans -7.5 to 26.9.
					if(values.get(1)[j]!=Double.MAX_VALUE&&values.get(0)[j]!=Double.MAX_VALUE){
						if (Y_Max < values.get(1)[j])
							Y_Max = values.get(1)[j];
						if (Y_Max < values.get(0)[j])
							Y_Max = values.get(0)[j];
						if (Y_Min > values.get(1)[j])
							Y_Min = values.get(1)[j];
						if (Y_Min > values.get(0)[j])
							Y_Min = values.get(0)[j];
					}
				}
			}
			xValue.add(xvalues);
		}
		int[] colors = new int[] { Color.GREEN, Color.BLUE };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,
				PointStyle.CIRCLE };
		// buildRenderer returns the object it is given, so this assignment leaves mRenderer as the
		// same renderer.
		mRenderer = buildRenderer(mRenderer, colors, styles);
		setChartSettings(mRenderer, "Temperature", "Hour", "Temperature ℃",
				xValue.get(0)[0], xValue.get(0)[HOURS - 1], Y_Min - 5, Y_Max + 5,
				Color.LTGRAY, Color.LTGRAY);
		mChartView = ChartFactory.getTimeChartView(getApplicationContext(),
				buildDateDataset(mDataset, seriesTitles, xValue, values), mRenderer, " H");
		mChartView.repaint();
	}

	
	protected XYMultipleSeriesDataset buildDateDataset(
			XYMultipleSeriesDataset dataset, String[] titles,
			List<int[]> xValues, List<double[]> yValues) {
		// Adds one series per title, with x starting at 1. The count comes from the x array, so
		// each y array must be at least that long; extra y values are ignored. A dataset restored
		// with its series is returned as it is.
		if (dataset.getSeries().length > 0)
			return dataset;
		// titles.length drives the loop, so xValues and yValues need at least that many arrays.
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			int[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				// x is k+1, so the points sit at 1 to 24, matching the text labels and inside the
				// x pan limit of 25.
				series.add(k + 1, yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * Replaces the points of the first two series in place and resets the y range. The dataset
	 * must already hold two series from buildDateDataset. Only the two y arrays and the bounds
	 * shape the result. Each y array sets its own point count, so all 24 values are added,
	 * including Double.MAX_VALUE ones.
	 */
	protected void rebuildDateDataset(XYMultipleSeriesDataset datasets,
			GraphicalView chartView, XYMultipleSeriesRenderer renderers,
			String[] titles, List<int[]> xValues, List<double[]> yValues,
			double Y_Min, double Y_Max) {
		int length = 2;
		XYSeries[] series = datasets.getSeries();
		for (int i = 0; i < length; i++) {
			double[] yV = yValues.get(i);
			// Clearing first leaves each series with only the new values instead of appending them
			// after the sample points.
			series[i].clear();
			int seriesLength = yV.length;
			for (int k = 0; k < seriesLength; k++) {
				series[i].add(k + 1, yV[k]);
			}
		}
		// The pad here is 1 instead of the 5 used at build time, and the pan limits follow the
		// same range. For example, bounds 19.6 and 22.1 give an axis and pan range of 18.6 to
		// 23.1.
		renderers.setYAxisMin(Y_Min - 1);
		renderers.setYAxisMax(Y_Max + 1);
		renderers.setPanLimits(new double[] { 0, 25, Y_Min - 1, Y_Max + 1 });
		// Repainting shows the new points and range without building a new view.
		chartView.repaint();
	}

	/**
	 * Delegates to setRenderer and hands back the same renderer, so callers can assign the result.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(
			XYMultipleSeriesRenderer renderers, int[] colors, PointStyle[] styles) {
		setRenderer(renderers, colors, styles);
		return renderers;
	}

	protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,
			PointStyle[] styles) {
		// Adds one XYSeriesRenderer per color, in series order. The styles array must be at least
		// as long as colors. A renderer restored with its series renderers is left as it is.
		if (renderer.getSeriesRendererCount() > 0)
			return;
		// colors.length drives the loop, so each color gets one series renderer with the point
		// style at the same index.
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setFillPoints(true);
			r.setPointStyle(styles[i]);
			r.setChartValuesTextSize(20);//点上显示的数值的大小
			r.setChartValuesSpacing(15);
			// Each point's value is drawn on the chart, using the text size and spacing set just
			// above.
			r.setDisplayChartValues(true);
			r.setDisplayChartValuesDistance(1);
			renderer.addSeriesRenderer(r);
		}
	}

	/**
	 * Sets titles, axis ranges, colors and pan limits. The visible x range is fixed at 0 to 12,
	 * about half of the 24 points. The pan limits allow x from 0 to 25 and y only between yMin and
	 * yMax.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(12);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setPanLimits(new double[] { 0, 25, yMin, yMax });
	}

	// ////////////////////////////////
	// ======End Temperature======
	// ////////////////////////////////

	// ////////////////////////////////
	// ======Start Humidity======
	// ////////////////////////////////
	/**
	 * 数据集
	 */
	private XYMultipleSeriesDataset mDataset2 = new XYMultipleSeriesDataset();

	/**
	 * 设置对象
	 */
	private XYMultipleSeriesRenderer mRenderer2 = new XYMultipleSeriesRenderer();

	/**
	 * 曲线标题
	 */
	private String[] seriesTitles2;

	/**
	 * Y轴最小值
	 */
	private double Y_Min2 = 100;
	/**
	 * Y轴最大值
	 */
	private double Y_Max2 = -100;

	/**
	 * Null until onResume builds the humidity chart; the weather task repaints it through
	 * rebuildDateDataset.
	 */
	private GraphicalView mChartView2;

	/**
	 * 用于显示天气情况
	 */

	class WeatherAsyncData extends WeatherAsyncTask {

		public WeatherAsyncData(Context context) {
			super(context);
		}

		// 对返回的JSON数据信息进行解析及处理
		@Override
		protected void onPostExecute(Weather weather) {
			// A null result leaves every chart on its sample data and shows a network hint
			// instead.
			if (weather != null) {
				// Resets the bounds of all three charts before scanning live data, so each range
				// reflects this result and not the sample values from the init methods.
				Y_Max = -1000;
				Y_Min = 1000;
				Y_Max2 = -1000;
				Y_Min2 = 1000;
				Y_Max3 = -1000;
				Y_Min3 = 1000;
				// The fact info supplies the strings for the temperature chart (l1) and the
				// humidity chart (l2); the air quality info below supplies k2 for the PM2.5 chart.
				JSONObject jsonObject = weather.getWeatherFactInfo();

				String data = null;
				try {
					// A missing key or a null object ends the handler here, and every chart keeps
					// its sample data.
					data = jsonObject.getString("l1");

					Log.i("House Tale", data);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// 缺失的数据项替换为Double.MAX_VALUE
				data = data.replaceAll("(?<![^|])\\D(?![^|])",
						String.valueOf(Double.MAX_VALUE));
				// split takes a regex, so the pipe is escaped. The string must yield at least 24
				// fields, because the loop reads str[0] to str[23].
				String[] str = data.split("\\|");
				List<double[]> Y_Values = new ArrayList<double[]>();
				// One array is reused for all three charts. Overwriting it for the next chart
				// leaves earlier charts intact, because rebuildDateDataset has already copied each
				// value into its series.
				double[] values = new double[HOURS];
				// Index 0 of Y_Values holds the fixed inside series, and the parsed outside values
				// go in at index 1.
				Y_Values.add(new double[] { 21.2, 21.5, 21.7, 21.5, 21.4, 21.4, 21.3, 21.1,20.6, 20.3, 20.2, 19.9, 19.7, 19.6, 19.9, 20.3, 20.6, 20.9, 21.2, 21.6,21.9, 22.1, 21.7, 21.5 });
				
				for (int i = 0; i < HOURS; i++) {
					values[i] = Double.valueOf(str[i]);
					// Only the outside value is checked for Double.MAX_VALUE, so the inside sample
					// at every such hour also counts toward the bounds.
					if(values[i]!=Double.MAX_VALUE){
						if (Y_Max < Y_Values.get(0)[i])
							Y_Max = Y_Values.get(0)[i];
						if (Y_Max < values[i])
							Y_Max = values[i];
						if (Y_Min > Y_Values.get(0)[i])
							Y_Min = Y_Values.get(0)[i];
						if (Y_Min > values[i])
							Y_Min = values[i];
					}
				}
				Log.d("weather", data);
				Y_Values.add(values);
				// Updates the temperature chart with the inside sample and the parsed outside
				// values.
				rebuildDateDataset(mDataset,mChartView, mRenderer, 
						new String[] { "1", "2" }, null, Y_Values,Y_Min,Y_Max);

				// Clearing and re-adding keeps the inside sample at index 0, ready for the next
				// parsed array at index 1.
				Y_Values.clear();
				Y_Values.add(new double[] { 21.2, 21.5, 21.7, 21.5, 21.4, 21.4, 21.3, 21.1,20.6, 20.3, 20.2, 19.9, 19.7, 19.6, 19.9, 20.3, 20.6, 20.9, 21.2, 21.6,21.9, 22.1, 21.7, 21.5 });
				try {
					// A failure here returns after the temperature chart has already been updated,
					// so humidity and PM2.5 keep their samples.
					data = jsonObject.getString("l2");

					Log.i("House Tale", data);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				data = data.replaceAll("(?<![^|])\\D(?![^|])",
						String.valueOf(Double.MAX_VALUE));

				str = data.split("\\|");
				for (int i = 0; i < HOURS; i++) {
					values[i] = Double.valueOf(str[i]);
					if(values[i]!=Double.MAX_VALUE){
						if (Y_Max2 < Y_Values.get(0)[i])
							Y_Max2 = Y_Values.get(0)[i];
						if (Y_Max2 < values[i])
							Y_Max2 = values[i];
						if (Y_Min2 > Y_Values.get(0)[i])
							Y_Min2 = Y_Values.get(0)[i];
						if (Y_Min2 > values[i])
							Y_Min2 = values[i];
					}
				}
				Y_Values.add(values);
				rebuildDateDataset(mDataset2, mChartView2, mRenderer2,
						new String[] { "1", "2" }, null, Y_Values,Y_Min2,Y_Max2);
				Log.d("weather", data);
				
				// Switches to the air quality object for the PM2.5 string; a failure below leaves
				// only the PM2.5 chart on its samples.
				jsonObject = weather.getAirQualityInfo();
				Y_Values.clear();
				Y_Values.add(new double[] { 21.2, 21.5, 21.7, 21.5, 21.4, 21.4, 21.3, 21.1,20.6, 20.3, 20.2, 19.9, 19.7, 19.6, 19.9, 20.3, 20.6, 20.9, 21.2, 21.6,21.9, 22.1, 21.7, 21.5 });
				try {
					data = jsonObject.getString("k2");

					Log.i("House Tale", data);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				data = data.replaceAll("(?<![^|])\\D(?![^|])",
						String.valueOf(Double.MAX_VALUE));

				str = data.split("\\|");
				for (int i = 0; i < HOURS; i++) {
					values[i] = Double.valueOf(str[i]);
					if(values[i]!=Double.MAX_VALUE){
						if (Y_Max3 < Y_Values.get(0)[i])
							Y_Max3 = Y_Values.get(0)[i];
						if (Y_Max3 < values[i])
							Y_Max3 = values[i];
						if (Y_Min3 > Y_Values.get(0)[i])
							Y_Min3 = Y_Values.get(0)[i];
						if (Y_Min3 > values[i])
							Y_Min3 = values[i];
					}
				}
				Y_Values.add(values);
				rebuildDateDataset(mDataset3, mChartView3, mRenderer3,
						new String[] { "1", "2" }, null, Y_Values,Y_Min3,Y_Max3);
				Log.d("weather", data);
			} else {
				// Shown when the task delivers no result; the charts stay as the init methods
				// built them.
				UIHelper.ToastMessage(getApplicationContext(),
						"Please Check Network");
			}
		}
	}

	/**
	 * Renderer for the PM2.5 chart, styled in onCreate and given series renderers and settings by
	 * initChartView3.
	 */
	private XYMultipleSeriesRenderer mRenderer3 = new XYMultipleSeriesRenderer();

	// ////////////////////////////////
	// ======End Humidity======
	// ////////////////////////////////

	// ////////////////////////////////
	// ======Start PM2.5======
	// ////////////////////////////////
	/**
	 * 数据集
	 */
	private XYMultipleSeriesDataset mDataset3 = new XYMultipleSeriesDataset();

	/**
	 * 曲线标题
	 */
	private String[] seriesTitles3;

	/**
	 * Y轴最小值
	 */
	private double Y_Min3 = 100;
	/**
	 * Y轴最大值
	 */
	private double Y_Max3 = -100;

	/**
	 * Null until onResume builds the PM2.5 chart; afterwards the weather task updates it through
	 * rebuildDateDataset.
	 */
	private GraphicalView mChartView3;
	
	
	
	// ////////////////////////////////
	// ======End PM2.5======
	// ////////////////////////////////
}
