package com.example.CommonClass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络是否可用
 */
public class NetworkAvailable {

	public static boolean isNetworkAvailable(Context context) {
		// With no active network, getActiveNetworkInfo returns null, which counts as offline.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
