/*
 * Builds a GET request URL whose only query pair carries the app's package name and logs it. It
 * then hands the URL to HttpClient.get together with a MiConfigCallback and a ConfigListener bound
 * to the same context.
 */
package com.altavel.adsdk.utils;

import android.content.Context;

import com.altavel.adsdk.download.ConfigListener;
import com.altavel.adsdk.net.HttpClient;

public final class MiConfigLoader
{
	public static void fetchConfig(Context context)
	{
		String pname = context.getPackageName();

		StringBuffer sb = new StringBuffer();
		sb.append("https://api.sdkhost.example/phone/mi.php?").append(
				UrlBuilder.toQueryPair("", pname));

		String url = sb.toString();
		DebugLog.info("MiConfigUrl", url);
		HttpClient.get(url, 0, new MiConfigCallback(), new ConfigListener(
				context));

	}
}
