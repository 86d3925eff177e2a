// Stand-in for the ad SDK's banner view (the SDK's ad views are not rebuilt here):
// once it has a listener it loads on the main looper; with a key it shows as a plain
// orange bar with a word on it and tells the listener of a click on it; an empty key
// reports an error.
package com.altavel.adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
	private final String key;

	public AdView(Activity activity, String key) {
		super(activity);
		this.key = key;
	}

	public void setAdListener(final AdBannerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (key == null || key.isEmpty()) {
					listener.onAdError("no ad");
					return;
				}
				setText("Wanzhuan banner");
				setTextColor(Color.BLACK);
				setBackgroundColor(Color.rgb(0xff, 0xa7, 0x26));
				setGravity(Gravity.CENTER);
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClick();
					}
				});
				listener.onAdShow(key);
			}
		});
	}
}
