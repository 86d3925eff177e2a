// Stand-in for the ad SDK's banner listener (the SDK's ad views are not rebuilt here).
package com.altavel.adsdk;

public interface AdBannerListener {
	void onAdError(String error);

	void onAdShow(Object info);

	void onAdClick();
}
