/*
 * Two helpers. One hands a URL to whatever activity handles ACTION_VIEW. The other reports whether
 * an active network exists and is connected, returning false when there is none.
 */
package com.belvibex.www.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Util {
	// 打开网页
	public static void goToWebView(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// 当前网络是否已连接
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
