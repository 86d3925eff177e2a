/*
 * Holds only the application context, with a public static field for a shared instance.
 */
package com.altavel.adsdk.download;

import android.content.Context;

// download 包中共享的网络状态实例
public final class NetworkMonitor
{
	public static NetworkMonitor instance;

	private Context appContext;

	public NetworkMonitor(Context context)
	{
		appContext = context.getApplicationContext();
	}
}
