/*
 * Stores a fetched config string under one fixed key in the app's private preferences, replacing
 * any earlier value; other code reads it back through the same two public names.
 */
package com.altavel.adsdk.download;

import android.content.Context;

// 把取到的配置存进应用的 SharedPreferences，应用可以再读出
public final class ConfigListener
{
	public static final String PREFS_NAME = "mi_config";
	public static final String KEY_CONFIG = "config";

	private Context appContext;

	public ConfigListener(Context context)
	{
		appContext = context.getApplicationContext();
	}

	public void onConfig(String config)
	{
		appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putString(KEY_CONFIG, config).commit();
	}
}
