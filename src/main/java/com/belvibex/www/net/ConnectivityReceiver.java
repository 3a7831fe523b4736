/*
 * Relays connectivity-change broadcasts to a single listener. bind registers for
 * CONNECTIVITY_ACTION and unbind removes that registration, so the two calls must be paired on the
 * same Context. Between them, every such broadcast calls onNetworkChang; when no listener is set,
 * the broadcast is ignored.
 */
package com.belvibex.www.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

// 网络变化广播
public class ConnectivityReceiver extends BroadcastReceiver {
	private OnNetworkChangeListener onNetworkChangeListener;

	public interface OnNetworkChangeListener {
		void onNetworkChang();
	}

	public ConnectivityReceiver(Context context) {
	}

	public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
		onNetworkChangeListener = listener;
	}

	public void bind(Context context) {
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unbind(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (onNetworkChangeListener != null) {
			onNetworkChangeListener.onNetworkChang();
		}
	}
}
