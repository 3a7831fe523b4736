/*
 * Application object that, when constructed, starts the P2P layer and connects to the server
 * through SocketLanUtil. It publishes itself through a static instance and keeps every registered
 * activity so exit() can finish them and end the process.
 */
package com.belvibex.www.activity;

import android.app.Activity;
import android.content.res.Configuration;

import com.belvibex.www.socket.SocketLanUtil;
import com.baidu.frontia.FrontiaApplication;

import java.util.LinkedList;
import java.util.List;

public class HouseTaleApplication extends FrontiaApplication {
	private List<Activity> activityList = new LinkedList<Activity>();
	private static HouseTaleApplication instance;

	public static HouseTaleApplication getInstance() {
		if (null == instance) {
			instance = new HouseTaleApplication();

		}
		return instance;
	}

	public HouseTaleApplication() {
		//p2p
		SocketLanUtil.initP2P();
		SocketLanUtil.ConnectServer();
		
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Replaces any instance that getInstance built earlier with the one the system created.
		instance = this;
	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onTerminate() {
		SocketLanUtil.P2PEasyLinkStop();
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Runs after each registered activity has been asked to finish and ends the process with
		// status 0.
		System.exit(0);
	}
}
