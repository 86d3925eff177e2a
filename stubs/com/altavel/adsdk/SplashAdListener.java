// Stand-in for the ad SDK's splash listener (the SDK's ad views are not rebuilt here).
package com.altavel.adsdk;

public interface SplashAdListener {
	void onSplashAdShow();

	void onSplashAdClick();

	void onSplashAdFailed(String errorMsg);

	void onSplashAdDismiss();
}
