// Stand-in for TalkingData's game analytics (not rebuilt here): each event goes to the log.
package com.tendcloud.tenddata;

import android.util.Log;

public class TalkingDataGA {
	public static final String TAG = "TalkingDataGA";

	public static void onEvent(String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}
}
