/*
 * Lists the user's machines. A background thread posts the stored user name and password to the
 * login endpoint, turns each element of the reply's machines array into an AirFilterMachine with
 * Gson, and hands the list to MachineListAdapter on the UI thread. Tapping a row opens the
 * activity named in the launching intent and passes it the chosen item.
 */
package com.belvibex.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvibex.www.R;
import com.belvibex.www.common.AirFilterMachine;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.net.HttpClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListMachineActivity extends Activity {

	public static final String EXTRAS_LINE = "Extras Machine";
	/**
	 * Expected to hold a fully qualified class name; without it, row taps do nothing.
	 */
	public static final String EXTRAS_TARGET_ACTIVITY = "Extras Target Activity";
	private MachineListAdapter adapter;
	private HttpClient httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		httpClient = new HttpClient();

		adapter = new MachineListAdapter(this);

		ListView list = (ListView) findViewById(R.id.device_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(createOnItemClickListener());

		new Thread() {
			@Override
			public void run() {
				Log.i("House Tale", "Start thread");
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", Configuration.USER_NAME);
				params.put("password", Configuration.USER_PASSWORD);
				params.put("usertype", "1");
				httpClient.post(Configuration.SERVER_URL + "/AirFilter/login.do",
						params);

				JSONArray machineArray = null;
				JSONObject machineObject = null;
				// Stays empty if login or parsing fails, so the adapter is then given an empty
				// list.
				final ArrayList<AirFilterMachine> msAirFilterMachines = new ArrayList<AirFilterMachine>();
				try {

					Log.e("House Tale", httpClient.getRes().getJSONBody()
							.toString());
					// A missing body or machines key lands in the catch and leaves machineArray
					// null.
					machineArray = httpClient.getRes().getJSONBody()
							.getJSONArray("machines");

					Log.e("House Tale", machineArray.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (null != machineArray) {
					for (int i = 0; i < machineArray.length(); i++) {
						try {
							machineObject = machineArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (null != machineObject) {
							Log.e("House Tale", machineObject.toString());
							// Each element is turned back into a JSON string and parsed into
							// AirFilterMachine by a new Gson instance.
							AirFilterMachine mAirFilterMachine = new Gson()
									.fromJson(machineObject.toString(),
											AirFilterMachine.class);
							msAirFilterMachines.add(mAirFilterMachine);
						}
					}
				}

				// The adapter feeds the ListView, so it is updated on the UI thread rather than on
				// this worker thread.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(msAirFilterMachines!=null){
							adapter.replaceWith(msAirFilterMachines);
						}
					}
				});
			}
		}.start();

	}

	private AdapterView.OnItemClickListener createOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String className = ListMachineActivity.this.getIntent().getStringExtra(EXTRAS_TARGET_ACTIVITY);
				if(null != className){
					try {
						Class<?> clazz = Class.forName(className);
						Intent intent = new Intent(ListMachineActivity.this, clazz);
						// The item at the tapped position is passed under EXTRAS_LINE.
						intent.putExtra(EXTRAS_LINE,adapter.getItem(position));
						ListMachineActivity.this.startActivity(intent);
					} catch (ClassNotFoundException e) {
						// A class name that cannot be found is only logged, and the tap has no
						// other effect.
						Log.e("House Tale","Finding class by name failed", e);
					}
				}
				
			}
		};
	}

}
