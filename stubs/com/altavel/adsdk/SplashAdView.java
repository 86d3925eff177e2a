// Stand-in for the ad SDK's splash view (the SDK's ad views are not rebuilt here):
// with a key it puts a plain orange panel with a word on it into the container,
// reports it shown, tells the listener of a click on it, and reports its dismissal
// three seconds later on the main looper. An empty key reports a failure.
package com.altavel.adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAdView {
	public static final long SHOW_MILLIS = 3000;

	public SplashAdView(Activity activity, ViewGroup container, String key,
			final SplashAdListener listener) {
		if (key == null || key.isEmpty()) {
			listener.onSplashAdFailed("no ad");
			return;
		}
		TextView view = new TextView(activity);
		view.setText("Wanzhuan splash");
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.rgb(0xff, 0xa7, 0x26));
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSplashAdClick();
			}
		});
		container.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onSplashAdShow();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onSplashAdDismiss();
			}
		}, SHOW_MILLIS);
	}
}
