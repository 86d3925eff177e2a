// Stand-in for the GDT ad SDK's splash listener (the SDK itself is not rebuilt here).
package com.qq.e.ads.splash;

public interface SplashADListener {
	void onADPresent();

	void onADClicked();

	void onADDismissed();

	void onNoAD(int errorCode);
}
