/*
 * Puts the com.qq.e ad SDK behind showSpread, showFull, showBanner and closeBanner calls. The
 * constructor builds one interstitial whose listener pops it up once it is received, so showFull
 * only has to request a load. showSpread hands the keys to SpreadActivityGDT. showBanner builds a
 * banner view, sizes it from the static UMPushMain.bannerWidth and bannerHeight, adds it over the
 * activity content and loads it; closeBanner takes it away again. Every interstitial or banner
 * click is logged to TalkingData as an event and as a completed 0.2 CNY virtual-currency charge,
 * and starts a PAY-type DataLogThread.
 */
package net.talmetec.pushes.adsproxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import net.talmetec.pushes.UMPushMain;
import net.talmetec.pushes.UMPushMain.DataLogThread;

public class ProxyGdtAD
{
	private Activity curActivity;
	private String appKey;
	private String bannerKey;
	private String fullKey;
	private String spreadKey;
	/**
	 * Set by showBanner and cleared by closeBanner, but only when the banner had a parent view.
	 */
	private BannerView bannerAD;
	private InterstitialAD interstitialAd;
	
	public ProxyGdtAD(Activity curAct, String appKey, String bannerKey, String fullKey, String spreadKey)
	{
		curActivity = curAct;
		this.appKey = appKey;
		this.bannerKey = bannerKey;
		this.fullKey = fullKey;
		this.spreadKey = spreadKey;
		// Created once, so every showFull call reuses this same interstitial and its listener.
		interstitialAd = new InterstitialAD(curActivity,this.appKey,this.fullKey);
		interstitialAd.setADListener(new AbstractInterstitialADListener() {
			@Override
			public void onNoAD(int errorCode) {
				TalkingDataGA.onEvent("gdt_full_错误");
			}
			@Override
    		  public void onADClicked() {
    			// Calls show() on the interstitial again in response to the click.
    			interstitialAd.show();
    			TalkingDataGA.onEvent("gdt_full_点击");
    			// The time and the random 0 to 999 are appended as text, so a time of 1234 and a
    			// random value of 56 give "order:123456".
    			String orderID = "order:"+System.currentTimeMillis() + ((int)(Math.random()*1000));
    			// The success is reported straight after the request, so each click counts as a
    			// finished 0.2 CNY charge on the "gdt" channel.
    			TDGAVirtualCurrency.onChargeRequest(orderID, "gdt_full", 0.2, "CNY", 0.2, "gdt");
    			TDGAVirtualCurrency.onChargeSuccess(orderID);
    			DataLogThread dataLogThread = new DataLogThread();
 				dataLogThread.logType = DataLogThread.PAY;
 				dataLogThread.start();
    		  }
			@Override
			public void onADReceive() {
				interstitialAd.showAsPopupWindow();
			}

    	});
	}
	
	public void showSpread() 
	{
		// SpreadActivityGDT receives both keys through the "appKey" and "adKey" extras.
		Intent intent = new Intent();
		intent.putExtra("appKey", appKey);
		intent.putExtra("adKey", this.spreadKey);
		intent.setClass(curActivity, SpreadActivityGDT.class);
		curActivity.startActivity(intent);
	}
	
	public void showFull() 
	{
		// Only starts the request; the ad is displayed later in onADReceive.
		interstitialAd.loadAD();
		TalkingDataGA.onEvent("gdt_full_请求");
	}
	
	@SuppressLint("RtlHardcoded")
	public void showBanner(int bannerPosition) 
	{
		// Each call makes a new view and overwrites bannerAD, so a banner still on screen is left
		// in the layout unless closeBanner ran first.
		bannerAD = new BannerView(curActivity, ADSize.BANNER, appKey, bannerKey);
		  bannerAD.setRefresh(30);
		  bannerAD.setADListener(new AbstractBannerADListener() {
		  
		  @Override
		  public void onNoAD(int errorCode) {
			TalkingDataGA.onEvent("gdt_banner_错误");
		  }
		  
		  // 当广告条广告条被点击时调用
		  @Override
		  public void onADClicked() {
			TalkingDataGA.onEvent("gdt_banner_点击");
    	  String orderID = "order:"+System.currentTimeMillis() + ((int)(Math.random()*1000));
    	  TDGAVirtualCurrency.onChargeRequest(orderID, "gdt_banner", 0.2, "CNY", 0.2, "gdt");
    	  TDGAVirtualCurrency.onChargeSuccess(orderID);
    	  DataLogThread dataLogThread = new DataLogThread();
  		  dataLogThread.logType = DataLogThread.PAY;
  		  dataLogThread.start();
		  }
		  
		  @Override
		  public void onADReceiv() {
		  }
		});

		
		FrameLayout.LayoutParams params;
		// A width of 0 means no size is configured, giving a 960-pixel-wide banner with wrapped
		// height; otherwise both dimensions come from UMPushMain.
		if(UMPushMain.bannerWidth == 0)
			params = new FrameLayout.LayoutParams(960,FrameLayout.LayoutParams.WRAP_CONTENT);
		else
			params = new FrameLayout.LayoutParams(UMPushMain.bannerWidth, UMPushMain.bannerHeight);
		
		// Positions 1 to 3 are top left, centre and right, and 4 to 6 are the same along the
		// bottom; any other value leaves gravity unset.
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
		  
		  // The banner is added to the activity before loadAD is called, so it loads into a view
		  // that is already shown.
		  curActivity.addContentView(bannerAD, params);
		  
		  bannerAD.loadAD();
		  TalkingDataGA.onEvent("gdt_banner_请求");
	}
	
	public void closeBanner() 
	{
		if(bannerAD != null)
		{
			ViewGroup parent = (ViewGroup)bannerAD.getParent();
			// A banner with no parent is neither destroyed nor released.
			if(parent != null)
			{
				parent.removeView(bannerAD);
				bannerAD.destroy();
				bannerAD=null;
			}
		}
	}
}
