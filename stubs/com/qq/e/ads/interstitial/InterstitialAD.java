// Stand-in for the GDT ad SDK's interstitial ad (the SDK itself is not rebuilt here):
// with a position id, loadAD() reports the ad received; show() puts a plain blue panel
// with a word on it over the activity's content; a click on it tells the listener.
// An empty position id reports no ad.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAD {
	public static final int NO_AD = 501;
	private final Activity activity;
	private final String posId;
	private final TextView view;
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.activity = activity;
		this.posId = posId;
		view = new TextView(activity);
		view.setText("GDT full");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onADClicked();
			}
		});
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (posId == null || posId.isEmpty()) {
			listener.onNoAD(NO_AD);
		} else {
			listener.onADReceive();
		}
	}

	public void show() {
		if (view.getParent() == null) {
			activity.addContentView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void showAsPopupWindow() {
		show();
	}
}
