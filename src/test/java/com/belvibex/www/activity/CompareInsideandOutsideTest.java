/*
 * Tests how CompareInsideandOutside fills its outdoor series from weather JSON. Each test writes
 * the JSON to a temp file, points the weather.url property at it, sets up the activity, and polls
 * its saved state until the values appear. l.l1 feeds dataset, l.l2 feeds dataset2 and k.k2 feeds
 * dataset3. Each holds 24 pipe-separated hourly values, where ? marks a missing hour.
 */
package com.belvibex.www.activity;

import static com.belvibex.www.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompareInsideandOutsideTest {

	@After
	public void tearDown() {
		// Cleared after each test so that one without a weather file, such as
		// withNoWeatherItToastsCheckNetwork, starts with the property unset.
		System.clearProperty("weather.url");
	}

	/** 24 hourly values from first by step, the hours at index 0, 5 and 6 marked missing. */
	private static String hours(int first, int step) {
		// Example: hours(-3, 1) gives ?|-2|-1|0|1|?|?|4|5|… and ends at -3 + 23 = 20 for index 23.
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < 24; i++)
			values.append(i == 0 ? "" : "|").append(missing(i) ? "?" : Integer.toString(first + i * step));
		return values.toString();
	}

	private static boolean missing(int hour) {
		return hour == 0 || hour == 5 || hour == 6;
	}

	private static ActivityController<CompareInsideandOutside> showWeather(String json) throws Exception {
		File weather = File.createTempFile("weather", ".json");
		weather.deleteOnExit();
		Files.write(weather.toPath(), json.getBytes("UTF-8"));
		System.setProperty("weather.url", weather.toURI().toString());
		return Robolectric.buildActivity(CompareInsideandOutside.class).setup();
	}

	private static XYSeries outside(Bundle state, String key) {
		// Reads index 1 of the saved dataset, the series these tests treat as outdoor; index 0 is
		// left unchecked.
		return ((XYMultipleSeriesDataset) state.getSerializable(key)).getSeries()[1];
	}

	@Test
	public void theOutsideSeriesAreRefilledFromTheWeatherAndSaved() throws Exception {
		ActivityController<CompareInsideandOutside> controller = showWeather("{\"l\":{\"l1\":\"" + hours(-3, 1)
				+ "\",\"l2\":\"" + hours(40, 2) + "\"},\"k\":{\"k2\":\"" + hours(100, 5) + "\"}}");
		final Bundle state = new Bundle();
		// Saves state on every poll because the values arrive from a background load. The test
		// waits until dataset3's hour 1 equals 100 + 1·5 = 105, then checks all three series.
		waitFor(() -> {
			controller.saveInstanceState(state);
			return outside(state, "dataset3").getY(1) == 105;
		});
		String[] keys = { "dataset", "dataset2", "dataset3" };
		int[][] expected = { { -3, 1 }, { 40, 2 }, { 100, 5 } };
		for (int c = 0; c < 3; c++) {
			XYSeries series = outside(state, keys[c]);
			assertEquals(24, series.getItemCount());
			for (int i = 0; i < 24; i++)
				assertEquals(keys[c] + " hour " + i, missing(i) ? Double.MAX_VALUE
						: expected[c][0] + i * expected[c][1], series.getY(i), 0);
		}

		// A second activity is built from the saved Bundle to check that restoring reuses the
		// saved objects rather than rebuilding them.
		CompareInsideandOutside restored = Robolectric.buildActivity(CompareInsideandOutside.class)
				.create(state).start().restoreInstanceState(state).resume().get();
		Bundle again = new Bundle();
		restored.onSaveInstanceState(again);
		for (String key : keys)
			assertSame(state.getSerializable(key), again.getSerializable(key));
		// resuming draws the restored series and does not add them again
		for (int c = 1; c <= 3; c++) {
			String suffix = c == 1 ? "" : Integer.toString(c);
			assertEquals(2, ((XYMultipleSeriesDataset) again.getSerializable("dataset" + suffix)).getSeries().length);
			assertEquals(2, ((XYMultipleSeriesRenderer) again.getSerializable("renderer" + suffix))
					.getSeriesRendererCount());
		}
	}

	@Test
	public void aWeatherResultWithoutPm25StillRefillsTemperatureAndHumidity() throws Exception {
		ActivityController<CompareInsideandOutside> controller = showWeather("{\"l\":{\"l1\":\""
				+ hours(-3, 1) + "\",\"l2\":\"" + hours(40, 2) + "\"},\"k\":{}}");
		final Bundle state = new Bundle();
		waitFor(() -> {
			controller.saveInstanceState(state);
			return outside(state, "dataset2").getY(1) == 42;
		});
		// Hour 1 of l1 is -3 + 1 = -2.
		assertEquals(-2, outside(state, "dataset").getY(1), 0);
		// the PM2.5 chart keeps its sample values
		assertEquals(1.2, outside(state, "dataset3").getY(1), 0);
	}

	@Test
	public void withNoWeatherItToastsCheckNetwork() throws Exception {
		Robolectric.buildActivity(CompareInsideandOutside.class).setup();
		// No weather.url is set in this test, and it expects this toast once no weather data
		// arrives.
		waitFor(() -> "Please Check Network".equals(ShadowToast.getTextOfLatestToast()));
	}
}
