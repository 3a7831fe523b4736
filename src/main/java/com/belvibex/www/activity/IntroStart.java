/*
 * Start screen that shows the intro_start layout. Tapping btn_start opens IntrointoWifi and
 * finishes this activity, so pressing Back from the Wi-Fi setup does not return here.
 */
package com.belvibex.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvibex.www.R;

// 启动页：说明后进入配网
public class IntroStart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_start);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(IntroStart.this, IntrointoWifi.class));
				finish();
			}
		});
	}
}
