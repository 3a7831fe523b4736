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
	private ProgressDialog progressDialog = null;
	private SearchModulesFromLANTask searchModulesFromLANTask;
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_intowifi);

		getApplication();
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		sharePreferenceUtil = new SharePreferenceUtil(this.getApplicationContext());

		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
		}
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
					String ssid = wifiInfo.getSSID().replace("\"", "");
					String pass = et_wifi_pass.getText().toString();
					if (ssid != null) {
						if (pass != null) {
							UIHelper.ToastMessage(getApplicationContext(), "ssid:" + ssid + " pass:" + pass);
							SocketLanUtil.tastserchwlan_state = true;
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
									return false;
								}
							});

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
			UIHelper.ToastMessage(getApplicationContext(), "Wifi设备不可用请检查手机的wifi");
		} else {
			// 操作UI显示当前连接Wifi
			tv_curr_wifi.setText(wifiInfo.getSSID().replace("\"", ""));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(IntrointoWifi.this, IntroStart.class);
			startActivity(intent);
			IntrointoWifi.this.finish();
		}
		super.onKeyDown(keyCode, event);
		return true;
	}

	class SearchModulesFromLANTask extends AsyncTask<String, Object, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			p2papi.SearchResult msearchModulesFromLANTask = null;
			for (int i = 0; i < 120 && !isCancelled(); i++) {
				msearchModulesFromLANTask = null;
				msearchModulesFromLANTask = p2papi.P2PSearchModulesFromLAN();

				if ((msearchModulesFromLANTask == null) || (msearchModulesFromLANTask.MID1 == null)) {
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					int returnValue;
					HttpClient m_HttpClient = new HttpClient();
					sharePreferenceUtil.setMid1(msearchModulesFromLANTask.MID1);
					com.belvibex.www.common.Configuration.DEVICE_ID = msearchModulesFromLANTask.MID1;
					Configuration.DEVICE_PASS = msearchModulesFromLANTask.MPass1;
					sharePreferenceUtil.setPass1(msearchModulesFromLANTask.MPass1);
					p2papi.P2PEasyLinkStop();

					new p2papi();
					p2papi.ConfigParameter locConfigParameter = new p2papi.ConfigParameter();
					locConfigParameter.strMID = msearchModulesFromLANTask.MID1;
					locConfigParameter.strMPass = msearchModulesFromLANTask.MPass1;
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

					returnValue = p2papi.P2PConfigModuleFromLAN(locConfigParameter);
					if (returnValue == 0) {
						Log.d("P2PConfigModuleFromLAN ===", new StringBuilder(String.valueOf(returnValue)).toString());
						JSONObject locRty;
						boolean mBizer = false;
						int i1 = 0;
						while (mBizer == false && i1 <= 6) {
							Map<String, String> postParams = new HashMap<String, String>();
							postParams.put("machineno", sharePreferenceUtil.getMid1());
							postParams.put("pushId", sharePreferenceUtil.getMid1());
							m_HttpClient.post(Configuration.SERVER_URL + "/AirFilter/service/machineregister.do", postParams);
							try {
								locRty = m_HttpClient.getRes().getJSONBody();
								Log.i("Air Fileter", locRty.getString("status"));
								if (locRty.getString("status").equals("success")) {
									mBizer = true;
									Log.i("Air Fileter注册", locRty.getString("status"));
								} else {
									i1 += 1;
									Log.i("Air Fileter注册", locRty.getString("status"));
								}
							} catch (Exception localException1) {
								i1 += 1;
								localException1.printStackTrace();
								Log.e("Air Fileter", localException1.getMessage());
							}
						}
						if (mBizer == false) {
							return false;
						}

						i1 = 0;
						mBizer = false;
						while (mBizer == false && i1 <= 6) {
							Map<String, String> postParams = new HashMap<String, String>();
							postParams.put("machineNo", sharePreferenceUtil.getMid1());
							postParams.put("userId", Configuration.USER_ID);

							m_HttpClient.post(Configuration.SERVER_URL + "/AirFilter/service/machinebind.do", postParams);
							try {
								locRty = m_HttpClient.getRes().getJSONBody();
								Log.i("Air Fileter", locRty.getString("status"));
								if (locRty.getString("status").equals("success")) {
									mBizer = true;
									result = true;
								} else {
									if (locRty.getString("status").equals("existbind")) {
										mBizer = true;
										result = true;
										Log.i("Air Fileter", locRty.getString("status"));
									} else if (locRty.getString("status").equals("useridisnull")) {
										mBizer = true;
										result = true;
										Log.i("Air Fileter", locRty.getString("status"));
									} else if (locRty.getString("status").equals("machinenotexist")) {
										mBizer = true;
										Log.i("Air Fileter", locRty.getString("status"));
									} else if (locRty.getString("status").equals("fail")) {
										// give up after repeated failures
										i1 += 1;
										if (i1 > 6) {
											mBizer = true;
										}
										Log.i("Air Fileter", locRty.getString("status"));
									} else if (locRty.getString("status").equals("usernotexist")) {
										mBizer = true;
										Log.i("Air Fileter", locRty.getString("status"));
									} else {
										i1 += 1;
										Log.i("Air Fileter", locRty.getString("status"));
									}
								}
							} catch (Exception localException1) {
								i1 += 1;
								localException1.printStackTrace();
								Log.e("Air Fileter", localException1.getMessage());
							}
						}

						return result;
					} else {
						Log.d("P2PConfigModuleFromLAN", new StringBuilder(String.valueOf(returnValue)).toString());
						return false;
					}
				}

			}

			p2papi.P2PEasyLinkStop();
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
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
