// Stand-in for the GDT ad SDK's banner listener (the SDK itself is not rebuilt here).
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
	public abstract void onNoAD(int errorCode);

	public abstract void onADReceiv();

	public void onADClicked() {
	}
}
