// Stand-in for the GDT ad SDK's banner view (the SDK itself is not rebuilt here):
// with a position id, loadAD() shows a plain blue bar with a word on it; a click on it
// tells the listener; an empty position id reports no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerView extends TextView {
	public static final int NO_AD = 501;
	private final String posId;
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		this.posId = posId;
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (posId == null || posId.isEmpty()) {
			listener.onNoAD(NO_AD);
			return;
		}
		setText("GDT banner");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
		setGravity(Gravity.CENTER);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onADClicked();
			}
		});
		listener.onADReceiv();
	}

	public void destroy() {
		listener = null;
	}
}
