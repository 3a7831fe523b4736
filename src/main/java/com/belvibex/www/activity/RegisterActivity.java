/*
 * First registration step: it reads a phone number, checks its format, posts it to the server to
 * request a verification code, and on success moves on to RegisterActivity2. The number and the
 * returned code are handed to the next step through static Configuration fields, not through the
 * intent. The request runs on a worker thread, and its result reaches the UI through a Handler
 * created inside the click handler.
 */
package com.belvibex.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvibex.www.R;
import com.belvibex.www.common.ClassPathResource;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.common.UIHelper;
import com.belvibex.www.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText et_mobileNo;
	private Button next_step;
	/**
	 * Dialog id passed to showDialog when the region row is tapped.
	 */
	public static final int REGION_SELECT = 1;

	private String mobilesnumber;

	// 处理网络请求及解析
	private HttpClient httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_confirm);
		initView();
	}

	//初始化组件
	private void initView() {
		et_mobileNo = (EditText) findViewById(R.id.edit_input_register_phone);
		next_step = (Button) findViewById(R.id.next_input_password);
		// Only next_step is registered as a click source here.
		next_step.setOnClickListener(this);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		// 选择地区
		case R.id.tv_region_modify:
			showDialog(REGION_SELECT);
			break;

		// 发送验证码
		case R.id.next_input_password:
			if (et_mobileNo.getText().toString() == null) {
				mobilesnumber = "";
			} else {
				mobilesnumber = et_mobileNo.getText().toString();
			}

			// 判断手机号是否符合规定
			if (!ClassPathResource.isMobileNO(mobilesnumber)) {
				Toast.makeText(this, "正确填写手机号，我们将向您发送一条验证码短信", Toast.LENGTH_LONG)
						.show();
			}
			// 判断符合
			if (ClassPathResource.isMobileNO(mobilesnumber)) {
				// 存储电话号码
				Configuration.PHONE_NUMBER = mobilesnumber;
				// Disabling the button blocks duplicate requests while one is in flight. The
				// handler re-enables it whatever the result.
				next_step.setClickable(false);
				// 5秒后设置next_step可用的线程（未启动）
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(5000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						next_step.setClickable(true);
					}
				});
				// 线程处理Handle
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						String string = (String) msg.obj;
						UIHelper.ToastMessage(getApplicationContext(),
								"已经向您手机发送验证码，请查看:" + string);
						if (msg.what == 1) {
							Intent intent = new Intent(RegisterActivity.this,
									RegisterActivity2.class);
							Configuration.PHONE_NUMBER = mobilesnumber;
							startActivity(intent);
							finish();
						}
						next_step.setClickable(true);
						UIHelper.ToastMessage(getApplicationContext(),
								String.valueOf(msg.what));
					}
				};
				httpClient = new HttpClient();
				new Thread() {
					// Built as a field of the thread. If the request or parsing throws, it is
					// still sent with what equal to 0, so the handler re-enables the button
					// without navigating.
					Message msg = new Message();

					public void run() {
						//POST手机号
						Map<String, String> parameter = new HashMap<String, String>();
						parameter.put("phone", mobilesnumber);
						httpClient
								.post(Configuration.SERVER_URL + "/AirFilter/sendvalidatecode.do",
										parameter);
						try {
							JSONObject jsonObject = httpClient.getRes()
									.getJSONBody();
							Log.i("Air Fileter", jsonObject.getString("status"));
							msg.obj = jsonObject.getString("message");
							// Status mapping: success gives 1; fail, smsexception, phoneisnull and
							// exception all give -1; anything else gives -3. On success the
							// session id is stored on the client, and the code is saved for the
							// next screen. A non-numeric validateCode makes parseInt throw before
							// what is set, so the message goes out as 0.
							if (jsonObject.getString("status").equals("fail")) {
								msg.what = -1;
							} else if (jsonObject.getString("status").equals(
									"success")) {
								// sessionid返回
								httpClient.setSessionId(jsonObject
										.getString("sessionid"));
								// 验证码
								msg.arg1 = Integer.parseInt(jsonObject
										.getString("validateCode"));
								Configuration.VALIDATECODE = jsonObject
										.getString("validateCode");
								msg.what = 1;
							} else if (jsonObject.getString("status").equals(
									"smsexception")) {
								msg.what = -1;
							} else if (jsonObject.getString("status").equals(
									"phoneisnull")) {
								msg.what = -1;
							} else if (jsonObject.getString("status").equals(
									"exception")) {
								msg.what = -1;
							} else {
								msg.what = -3;
								Log.i("Air Fileter",
										jsonObject.getString("status"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Air Fileter", String.valueOf(e.getMessage()));
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
			break;
		default:
			break;
		}
	}
}
