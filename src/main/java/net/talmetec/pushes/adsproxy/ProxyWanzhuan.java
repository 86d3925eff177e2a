/*
 * Puts the com.altavel.adsdk SDK behind the same showSpread, showFull, showBanner and closeBanner
 * calls, and the class is itself the listener for its interstitial and banner. One key serves the
 * splash, interstitial and banner ads. A ready interstitial is shown at once; otherwise it is
 * loaded and then shown from onInterstitialAdReady. Interstitial and banner failures are handed
 * back to UMPushMain, and banner clicks store a timestamp in UMPushMain.fullAdTime and are logged
 * to TalkingData as a 0.2 CNY charge with a PAY DataLogThread.
 */
package net.talmetec.pushes.adsproxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.altavel.adsdk.AdBannerListener;
import com.altavel.adsdk.AdView;
import com.altavel.adsdk.InterstitialAd;
import com.altavel.adsdk.InterstitialAdListener;

import net.talmetec.pushes.UMPushMain;
import net.talmetec.pushes.UMPushMain.DataLogThread;

public class ProxyWanzhuan implements InterstitialAdListener,AdBannerListener
{
	private AdView bannerAD;
	private InterstitialAd interstitialAd;
	private Activity curActivity;
	private String key;
	public ProxyWanzhuan(Activity curAct, String key)
	{
		curActivity = curAct;
		this.key = key;
		// Created once with this object as listener, so readiness and failure always come back to
		// the methods below.
		interstitialAd = new InterstitialAd(curActivity, key);
		interstitialAd.setInterstitialAdListener(this);
	}
	
	public void showSpread() 
	{
		Intent intent = new Intent();
		// Only "adKey" is passed here; unlike the GDT proxy, no "appKey" extra is sent.
		intent.putExtra("adKey", key);
		intent.setClass(curActivity, SpreadActivityWanzhuan.class);
		curActivity.startActivity(intent);
	}
	
	public void showFull() 
	{
		// Showing at once only happens when an earlier load has finished; otherwise the load
		// completes in onInterstitialAdReady, and the request event is logged in both cases.
		if(interstitialAd.isInterstitialAdReady())  
		{  
		  interstitialAd.showInterstitialAd(curActivity);  
		}else  
		{  
		  interstitialAd.loadInterstitialAd();  
		} 
		TalkingDataGA.onEvent("wanzhuan_full_请求");
	}
	
	@SuppressLint("RtlHardcoded")
	public void showBanner(int bannerPosition) {
		// A new view replaces bannerAD on each call, and nothing here starts a load explicitly.
		bannerAD = new AdView(curActivity, key);  
		  
		bannerAD.setAdListener(this);  
		  
		FrameLayout.LayoutParams params;
		// With no configured width, both dimensions wrap the banner's own size.
		if(UMPushMain.bannerWidth == 0)
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		else
			params = new FrameLayout.LayoutParams(UMPushMain.bannerWidth, UMPushMain.bannerHeight);
		
		// Same position mapping as the GDT proxy: 1 to 3 along the top, 4 to 6 along the bottom,
		// and anything else leaves gravity unset.
		switch(bannerPosition)
		{
			case 1:
				params.gravity = Gravity.LEFT | Gravity.TOP;
				break;
			case 2:
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				break;
			case 3:
				params.gravity = Gravity.RIGHT | Gravity.TOP;
				break;
			case 4:
				params.gravity = Gravity.LEFT | Gravity.BOTTOM;
				break;
			case 5:
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				break;
			case 6:
				params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				break;
		}
		  
				  
		curActivity.addContentView(bannerAD, params);  
		TalkingDataGA.onEvent("wanzhuan_banner_请求");
	}
	
	public void closeBanner() 
	{
		// Only detaches the view and keeps the reference, which the next showBanner overwrites.
		if(bannerAD != null)
		{
			ViewGroup parent = (ViewGroup)bannerAD.getParent();
			if(parent != null)
			{
				parent.removeView(bannerAD);
			}
		}
	}

	@Override
	public void onInterstitialAdReady() {
		interstitialAd.showInterstitialAd(curActivity);
	}

	@Override
	public void onInterstitialAdShow() {
	}

	@Override
	public void onInterstitialAdFailed(String errorMsg) {
		// A failed interstitial asks UMPushMain.showFull for the DO_SHOW_BAIDU choice.
		UMPushMain.showFull(UMPushMain.DO_SHOW_BAIDU);
		TalkingDataGA.onEvent("wanzhuan_full_错误");
	}

	@Override
	public void onInterstitialAdClose() {
	}
	
	
    @Override  
    public void onAdError(String error) 
    { 
    	// On a banner error the banner request goes back through UMPushMain.showBanner.
    	UMPushMain.showBanner();
    	TalkingDataGA.onEvent("wanzhuan_banner_错误");
    } 


    @Override  
    public void onAdShow(Object info) 
    {
    } 

    @Override  
    public void onAdClick() 
    { 
    	UMPushMain.fullAdTime = System.currentTimeMillis();
    	TalkingDataGA.onEvent("wanzhuan_banner_点击");
    	// Built as in the GDT proxy: a time of 1234 and a random value of 56 give "order:123456".
    	String orderID = "order:"+System.currentTimeMillis() + ((int)(Math.random()*1000));
    	TDGAVirtualCurrency.onChargeRequest(orderID, "wanzhuan_banner", 0.2, "CNY", 0.2, "wanzhuan");
    	TDGAVirtualCurrency.onChargeSuccess(orderID);
    	DataLogThread dataLogThread = new DataLogThread();
    	dataLogThread.logType = DataLogThread.PAY;
    	dataLogThread.start();
    }
}
