/*
 * Second registration step: reads the validation code and password, checks them locally, then
 * posts phone, password and code to register.do on a background thread. That thread always hands
 * exactly one Message to a main-thread Handler. A what of 1 carries the returned userId, which is
 * stored in Configuration and SharePreferenceUtil before IntroStart opens; any other what carries
 * the text to toast. Configuration.PHONE_NUMBER and VALIDATECODE are read here, so they must be
 * set before this screen is used.
 */
package com.belvibex.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.belvibex.www.R;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.common.SharePreferenceUtil;
import com.belvibex.www.common.UIHelper;
import com.belvibex.www.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 注册第二步：验证码和密码
public class RegisterActivity2 extends Activity implements View.OnClickListener {
	private EditText et_validate_code;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_password);
		et_validate_code = (EditText) findViewById(R.id.et_validate_code);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	public void onClick(View v) {
		final String code = et_validate_code.getText().toString();
		final String password = et_password.getText().toString();
		// The typed code is compared with Configuration.VALIDATECODE; while that is null, no input
		// matches and registration never starts.
		if (!code.equals(Configuration.VALIDATECODE)) {
			UIHelper.ToastMessage(this, "验证码不正确");
			return;
		}
		if (password.length() == 0) {
			UIHelper.ToastMessage(this, "请输入密码");
			return;
		}
		// Created here on the main thread, so handleMessage runs there and may show toasts and
		// start activities.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// 保存账号
					Configuration.USER_NAME = Configuration.PHONE_NUMBER;
					Configuration.USER_PASSWORD = password;
					Configuration.USER_ID = (String) msg.obj;
					SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext());
					sharePreferenceUtil.setUser(Configuration.PHONE_NUMBER);
					sharePreferenceUtil.setUserId(Configuration.USER_ID);
					UIHelper.ToastMessage(getApplicationContext(), "注册成功");
					startActivity(new Intent(RegisterActivity2.this, IntroStart.class));
					finish();
				} else {
					UIHelper.ToastMessage(getApplicationContext(), String.valueOf(msg.obj));
				}
			}
		};
		new Thread() {
			public void run() {
				// Starts as a failure: what stays 0 and obj keeps the network text unless the
				// reply parses. A failed request (getRes() null) or bad JSON lands in the catch,
				// and this text is still toasted.
				Message msg = new Message();
				msg.obj = "注册失败，请检查网络";
				Map<String, String> parameter = new HashMap<String, String>();
				parameter.put("phone", Configuration.PHONE_NUMBER);
				parameter.put("password", password);
				parameter.put("validateCode", code);
				HttpClient httpClient = new HttpClient();
				httpClient.post(Configuration.SERVER_URL + "/AirFilter/register.do", parameter);
				try {
					JSONObject jsonObject = httpClient.getRes().getJSONBody();
					if (jsonObject.getString("status").equals("success")) {
						msg.what = 1;
						msg.obj = jsonObject.getString("userId");
					} else {
						msg.obj = jsonObject.getString("message");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
