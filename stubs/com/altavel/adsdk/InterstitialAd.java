// Stand-in for the ad SDK's interstitial ad (the SDK's ad views are not rebuilt here):
// with a key, loadInterstitialAd() makes it ready; showInterstitialAd() puts a plain
// orange panel with a word on it over the activity's content, and a click on it
// closes it. An empty key reports the load failed.
package com.altavel.adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAd {
	private final String key;
	private final TextView view;
	private InterstitialAdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String key) {
		this.key = key;
		view = new TextView(activity);
		view.setText("Wanzhuan full");
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.rgb(0xff, 0xa7, 0x26));
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) view.getParent()).removeView(view);
				listener.onInterstitialAdClose();
			}
		});
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public boolean isInterstitialAdReady() {
		return ready;
	}

	public void loadInterstitialAd() {
		if (key == null || key.isEmpty()) {
			listener.onInterstitialAdFailed("no ad");
			return;
		}
		ready = true;
		listener.onInterstitialAdReady();
	}

	public void showInterstitialAd(Activity activity) {
		ready = false;
		if (view.getParent() == null) {
			activity.addContentView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		listener.onInterstitialAdShow();
	}
}
