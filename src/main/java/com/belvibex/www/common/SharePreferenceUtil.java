/*
 * Reads and writes string settings in the private airfilter preferences file: the first machine's
 * ID and password, the user name and ID, and the filter time left. Each setter commits at once, so
 * the value is on disk when it returns. Getters return null for keys never set.
 */
package com.belvibex.www.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences("airfilter", Context.MODE_PRIVATE);
	}

	// 第一台机器的ID，null时清除
	public String getMid1() {
		return sp.getString("mid1", null);
	}

	public void setMid1(String mid) {
		sp.edit().putString("mid1", mid).commit();
	}

	public void setPass1(String pass) {
		sp.edit().putString("pass1", pass).commit();
	}

	// 用户
	public String getUser() {
		return sp.getString("user", null);
	}

	public void setUser(String user) {
		sp.edit().putString("user", user).commit();
	}

	public String getUserId() {
		return sp.getString("userId", null);
	}

	public void setUserId(String userId) {
		sp.edit().putString("userId", userId).commit();
	}

	// 滤网剩余时间
	public String getLeftTime() {
		return sp.getString("leftTime", null);
	}

	public void SetLeftTime(String leftTime) {
		sp.edit().putString("leftTime", leftTime).commit();
	}
}
