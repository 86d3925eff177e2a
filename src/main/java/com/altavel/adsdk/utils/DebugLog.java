/*
 * Sends every message to the Android log at info level.
 */
package com.altavel.adsdk.utils;

import android.util.Log;

public final class DebugLog
{
	public static void info(String tag, String msg)
	{
		Log.i(tag, msg);
	}
}
