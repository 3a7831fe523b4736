/*
 * Shows msg as a short Toast; RegisterActivity2 calls it from its main-thread Handler.
 */
package com.belvibex.www.common;

import android.content.Context;
import android.widget.Toast;

public class UIHelper {
	// 弹出短提示
	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
