/*
 * Walks the user through joining a device to the phone's current Wi-Fi. The button broadcasts the
 * SSID and the typed password with EasyLink and shows a progress dialog while
 * SearchModulesFromLANTask polls the LAN. Once a module answers, its ID and password are saved in
 * SharePreferenceUtil and Configuration, and the module is sent its Wi-Fi and P2P server settings.
 * The server is then asked to register the module and bind it to Configuration.USER_ID. The task's
 * Boolean decides whether the screen moves on to ViewPagerMain or asks for a reset, and the back
 * key in the dialog cancels the search and stops EasyLink.
 */
package com.belvibex.www.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvibex.www.R;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.common.SharePreferenceUtil;
import com.belvibex.www.common.UIHelper;
import com.belvibex.www.net.HttpClient;
import com.belvibex.www.socket.SocketLanUtil;
import com.magictek.p2papi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IntrointoWifi extends Activity {

	private EditText et_wifi_pass = null;
	private Button btn_next = null;
	private TextView tv_curr_wifi = null;

	private WifiManager mWifi;
	private String WifiMac;
	private WifiInfo wifiInfo;
	/**
	 * Shown while the search runs; onPostExecute dismisses it, or the back key cancels it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Kept in a field so the dialog's back-key handler can cancel the running search.
	 */
	private SearchModulesFromLANTask searchModulesFromLANTask;
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_intowifi);

		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		sharePreferenceUtil = new SharePreferenceUtil(this.getApplicationContext());

		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
		}
		// Read once here, so the click handler and the SSID label both use this snapshot and do
		// not see a later network change.
		wifiInfo = mWifi.getConnectionInfo();

		et_wifi_pass = (EditText) findViewById(R.id.et_wifi_pass);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_curr_wifi = (TextView) findViewById(R.id.tv_curr_wifi);

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("btn_next", "onClick");
				sharePreferenceUtil.getMid1();
				String mid = null;
				if (mid != null) {
					UIHelper.ToastMessage(getApplicationContext(), "mid:" + mid);
					Intent intent = new Intent(IntrointoWifi.this, ViewPagerMain.class);
					startActivity(intent);
					IntrointoWifi.this.finish();
				} else {
					// WifiInfo.getSSID returns the name wrapped in double quotes, so the quotes
					// are stripped before EasyLink gets it.
					String ssid = wifiInfo.getSSID().replace("\"", "");
					String pass = et_wifi_pass.getText().toString();
					if (ssid != null) {
						if (pass != null) {
							UIHelper.ToastMessage(getApplicationContext(), "ssid:" + ssid + " pass:" + pass);
							// Raises the shared SocketLanUtil flag before EasyLink starts
							// broadcasting the credentials.
							SocketLanUtil.task_search_wlan_state = true;
							SocketLanUtil.P2PEasyLinkStart(ssid, pass, getApplicationContext());

							progressDialog = ProgressDialog.show(IntrointoWifi.this, "请等待大约1分钟", "正在寻找配置净化器中，请稍候", true);
							progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog.isShowing()) {
										progressDialog.cancel();
										searchModulesFromLANTask.cancel(true);
										p2papi.P2PEasyLinkStop();
									}
									// Returning false lets the back key keep its normal handling
									// after the search and EasyLink have been stopped.
									return false;
								}
							});

							// A new task is made on each click because an AsyncTask can only be
							// executed once.
							searchModulesFromLANTask = new SearchModulesFromLANTask();
							searchModulesFromLANTask.execute(new String());
						} else {
							UIHelper.ToastMessage(getApplicationContext(), "密码不正确");
						}
					} else {
						UIHelper.ToastMessage(getApplicationContext(), "Wifi设备不可用请检查手机的wifi");
					}
				}
			}
		});

		// 检查本地wifi设备
		if ((WifiMac = wifiInfo.getMacAddress()) == null) {
			// When no MAC address is reported, the current SSID is not shown in the label.
			UIHelper.ToastMessage(getApplicationContext(), "Wifi设备不可用请检查手机的wifi");
		} else {
			// 操作UI显示当前连接Wifi
			tv_curr_wifi.setText(wifiInfo.getSSID().replace("\"", ""));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always returns to IntroStart and closes this screen, and the method reports every
		// key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(IntrointoWifi.this, IntroStart.class);
			startActivity(intent);
			IntrointoWifi.this.finish();
		}
		super.onKeyDown(keyCode, event);
		return true;
	}

	/**
	 * Gives true only when the module was configured, registered and then bound, already bound, or
	 * the server answered useridisnull; every other outcome gives false.
	 */
	class SearchModulesFromLANTask extends AsyncTask<String, Object, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			p2papi.SearchResult searchResult = null;
			// Polls up to 120 times with a 500 ms pause after each empty result, so the search
			// gives up after about 60 seconds, or sooner if cancelled.
			for (int i = 0; i < 120 && !isCancelled(); i++) {
				searchResult = p2papi.P2PSearchModulesFromLAN();

				if ((searchResult == null) || (searchResult.MID1 == null)) {
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					int returnValue;
					HttpClient m_HttpClient = new HttpClient();
					// Stores the module's ID and password both in preferences and in the static
					// Configuration; the registration below reads the ID back from preferences.
					sharePreferenceUtil.setMid1(searchResult.MID1);
					Configuration.DEVICE_ID = searchResult.MID1;
					Configuration.DEVICE_PASS = searchResult.MPass1;
					sharePreferenceUtil.setPass1(searchResult.MPass1);
					// EasyLink broadcasting stops as soon as a module is found, before the module
					// is configured directly.
					p2papi.P2PEasyLinkStop();

					p2papi.ConfigParameter locConfigParameter = new p2papi.ConfigParameter();
					locConfigParameter.strMID = searchResult.MID1;
					locConfigParameter.strMPass = searchResult.MPass1;
					// The SSID is taken from the label set in onCreate, already stripped of
					// quotes, and the key is the password as typed.
					locConfigParameter.strSSID = tv_curr_wifi.getText().toString();
					locConfigParameter.nChannel = 1;
					locConfigParameter.nAuthMode = 0;
					locConfigParameter.nEncryType = 4;
					locConfigParameter.strKey = et_wifi_pass.getText().toString();
					locConfigParameter.nKeyFomrat = 0;

					locConfigParameter.strP2PServerAddr1 = "203.0.113.10";
					locConfigParameter.strP2PServerAddr2 = "203.0.113.11";
					locConfigParameter.strP2PServerAddr3 = "192.168.18.25";
					locConfigParameter.strP2PServerAddr4 = "192.168.18.26";
					locConfigParameter.nP2PServerPort = 7755;

					// Any non-zero return ends the task with false without contacting the server.
					returnValue = p2papi.P2PConfigModuleFromLAN(locConfigParameter);
					if (returnValue == 0) {
						Log.d("P2PConfigModuleFromLAN ===", String.valueOf(returnValue));
						JSONObject reply;
						boolean done = false;
						int tries = 0;
						// tries runs from 0 through 6, so registration is tried at most 7 times;
						// each reply other than success, and each exception, uses up one attempt.
						while (!done && tries <= 6) {
							Map<String, String> postParams = new HashMap<String, String>();
							postParams.put("machineno", sharePreferenceUtil.getMid1());
							postParams.put("pushId", sharePreferenceUtil.getMid1());
							m_HttpClient.post(Configuration.SERVER_URL + "/AirFilter/service/machineregister.do", postParams);
							try {
								reply = m_HttpClient.getRes().getJSONBody();
								Log.i("Air Fileter", reply.getString("status"));
								if (reply.getString("status").equals("success")) {
									done = true;
									Log.i("Air Fileter注册", reply.getString("status"));
								} else {
									tries += 1;
									Log.i("Air Fileter注册", reply.getString("status"));
								}
							} catch (Exception e) {
								tries += 1;
								e.printStackTrace();
								Log.e("Air Fileter", e.getMessage());
							}
						}
						// Binding is tried only after registration has succeeded.
						if (!done) {
							return false;
						}

						tries = 0;
						done = false;
						// Binding has the same 7-attempt limit, but some statuses end the loop at
						// once: success, existbind and useridisnull set result to true, while
						// machinenotexist and usernotexist leave it false.
						while (!done && tries <= 6) {
							Map<String, String> postParams = new HashMap<String, String>();
							postParams.put("machineNo", sharePreferenceUtil.getMid1());
							postParams.put("userId", Configuration.USER_ID);

							m_HttpClient.post(Configuration.SERVER_URL + "/AirFilter/service/machinebind.do", postParams);
							try {
								reply = m_HttpClient.getRes().getJSONBody();
								Log.i("Air Fileter", reply.getString("status"));
								if (reply.getString("status").equals("success")) {
									done = true;
									result = true;
								} else {
									if (reply.getString("status").equals("existbind")) {
										done = true;
										result = true;
										Log.i("Air Fileter", reply.getString("status"));
									} else if (reply.getString("status").equals("useridisnull")) {
										done = true;
										result = true;
										Log.i("Air Fileter", reply.getString("status"));
									} else if (reply.getString("status").equals("machinenotexist")) {
										done = true;
										Log.i("Air Fileter", reply.getString("status"));
									} else if (reply.getString("status").equals("fail")) {
										// give up after repeated failures
										tries += 1;
										// This matches the loop condition, so a seventh fail,
										// which brings tries to 7, stops the loop with result
										// still false.
										if (tries > 6) {
											done = true;
										}
										Log.i("Air Fileter", reply.getString("status"));
									} else if (reply.getString("status").equals("usernotexist")) {
										done = true;
										Log.i("Air Fileter", reply.getString("status"));
									} else {
										tries += 1;
										Log.i("Air Fileter", reply.getString("status"));
									}
								}
							} catch (Exception e) {
								tries += 1;
								e.printStackTrace();
								Log.e("Air Fileter", e.getMessage());
							}
						}

						// Returns from inside the search loop, so the EasyLink stop below is
						// skipped on this path; EasyLink was already stopped when the module was
						// found.
						return result;
					} else {
						Log.d("P2PConfigModuleFromLAN", String.valueOf(returnValue));
						return false;
					}
				}

			}

			// Reached only when no module answered in time or the task was cancelled, so result is
			// still false here.
			p2papi.P2PEasyLinkStop();
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// AsyncTask does not call onPostExecute after a cancel, so this runs only when the
			// search finished on its own.
			progressDialog.dismiss();
			if (result) {
				Intent intent = new Intent(IntrointoWifi.this, ViewPagerMain.class);
				startActivity(intent);
				UIHelper.ToastMessage(getApplicationContext(), "注册机器成功");
				IntrointoWifi.this.finish();
			} else {
				UIHelper.ToastMessage(getApplicationContext(), "请复位后再试一次");
			}
		}

	}
}
