/*
 * Hands out a NetworkMonitor shared with the download package through getInstance, and offers
 * instance checks of the active and Wi-Fi connections through ConnectivityManager.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altavel.adsdk.download.NetworkMonitor;

public final class NetworkChecker
{
	private static NetworkMonitor monitor;

	private Context appContext;
	private ConnectivityManager connectivityManager;

	// 返回download包中共享的网络状态实例
	public static NetworkMonitor getInstance(Context context)
	{
		if (null == NetworkMonitor.instance)
		{
			NetworkMonitor.instance = new NetworkMonitor(context);
		}

		return NetworkMonitor.instance;
	}

	private NetworkChecker(Context context)
	{
		// Uses the application context, so the checker does not hold on to a shorter-lived
		// context.
		appContext = context.getApplicationContext();

		connectivityManager = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isConnected()
	{
		// 当前活动网络是否已连接
		boolean isAvailable = false;

		// Without a connectivity service or an active network, the result stays false.
		if (null != connectivityManager)
		{
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (null != info)
			{
				isAvailable = info.isConnected();
			}
		}

		return isAvailable;
	}

	public boolean isWifiConnected()
	{
		if (null != connectivityManager)
		{
			return connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).isConnected();
		}
		return false;
	}
}
