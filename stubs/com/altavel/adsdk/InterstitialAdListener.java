// Stand-in for the ad SDK's interstitial listener (the SDK's ad views are not rebuilt here).
package com.altavel.adsdk;

public interface InterstitialAdListener {
	void onInterstitialAdReady();

	void onInterstitialAdShow();

	void onInterstitialAdFailed(String errorMsg);

	void onInterstitialAdClose();
}
