// Stand-in for the GDT ad SDK's splash ad (the SDK itself is not rebuilt here):
// with a position id it puts a plain blue panel with a word on it into the container,
// reports it presented, tells the listener of a click on it, and reports its dismissal
// three seconds later on the main looper. An empty position id reports no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
	public static final int NO_AD = 501;
	public static final long SHOW_MILLIS = 3000;

	public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
			final SplashADListener listener, int fetchDelay) {
		if (posId == null || posId.isEmpty()) {
			listener.onNoAD(NO_AD);
			return;
		}
		TextView view = new TextView(activity);
		view.setText("GDT splash");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onADClicked();
			}
		});
		container.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onADPresent();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onADDismissed();
			}
		}, SHOW_MILLIS);
	}
}
