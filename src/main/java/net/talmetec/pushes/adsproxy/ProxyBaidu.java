/*
 * Stores the activity and the splash and banner keys given to the constructor, and offers the same
 * showSpread, showFull, showBanner and closeBanner calls as the other ad proxies, with empty
 * bodies here.
 */
package net.talmetec.pushes.adsproxy;

import android.annotation.SuppressLint;
import android.app.Activity;

/**
 * 作为百度广告的代理对象共用
 */
public class ProxyBaidu
{
	private Activity curActivity;
	private String splashKey;
	private String bannerKey;
	
	public ProxyBaidu(Activity curAct, String appID, String spreadKey, String fullKey, String bannerKey)
	{
		curActivity = curAct;
		this.bannerKey = bannerKey;
		this.splashKey = spreadKey;
	}
	
	public void showSpread() 
	{
	}
	
	public void showFull() 
	{        
	}
	
	@SuppressLint("RtlHardcoded")
	public void showBanner(int bannerPosition) {
	}
	
	public void closeBanner() 
	{
	}
}
