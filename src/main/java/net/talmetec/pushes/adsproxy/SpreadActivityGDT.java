/*
 * Shows a SplashAD full screen, using the "appKey" and "adKey" intent extras, with this Activity
 * as its listener. Dismissal, no-ad and a second onResume all finish the Activity. A second
 * onResume means the user came back after leaving, for example through an ad click. Every exit
 * passes through onDestroy, which calls UMPushMain.showFull(NOT_DO_SHOW). A click stamps
 * UMPushMain.fullAdTime and logs the event as a 0.2 charge, then starts a PAY DataLogThread.
 */
package net.talmetec.pushes.adsproxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import net.talmetec.pushes.UMPushMain;
import net.talmetec.pushes.UMPushMain.DataLogThread;

public class SpreadActivityGDT extends Activity implements SplashADListener {
	private SplashAD splashAD;
	private LinearLayout splashView;
	private ViewGroup splashViewGroup;
	/**
	 * False until the first onResume; set to true after it, so any later resume ends the splash.
	 */
	private boolean isRestart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//接收参数
		Intent intent = getIntent();
		String appKey = intent.getStringExtra("appKey");
		String adKey = intent.getStringExtra("adKey");
		
		TalkingDataGA.onEvent("gdt_spread_请求");
		
		LinearLayout.LayoutParams  lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		splashView = new LinearLayout(SpreadActivityGDT.this);
		//此处的addContentView是Activity的方法，直接添加到window界面上
		addContentView(splashView, lp);
		// getParent is null until addContentView has run. Its result is the window's content
		// frame, so the ad covers the whole content area.
		splashViewGroup = (ViewGroup)splashView.getParent();
		splashAD = new SplashAD(SpreadActivityGDT.this, splashViewGroup, appKey,adKey, SpreadActivityGDT.this, 3000);
	}
	
	public void onADPresent() {}
	public void onADClicked() {
		UMPushMain.fullAdTime = System.currentTimeMillis();
		
		TalkingDataGA.onEvent("gdt_spread_点击");
		
		// Millis followed by a random 0 to 999. For example, 123456 and 7 give "order:1234567". A
		// request and an immediate success log the click as a completed charge.
		String orderID = "order:"+System.currentTimeMillis()+(int)(Math.random()*1000);
		TDGAVirtualCurrency.onChargeRequest(orderID, "gdt_spread", 0.2, "CNY", 0.2, "gdt");
		TDGAVirtualCurrency.onChargeSuccess(orderID);
		
		DataLogThread dataLogThread = new DataLogThread();
		dataLogThread.logType = DataLogThread.PAY;
		dataLogThread.start();
	}
	public void onADDismissed() {
		finish();
	}
	public void onNoAD(int errorCode) {
		TalkingDataGA.onEvent("gdt_spread_错误");
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reached after any finish path, so the next step always runs.
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(isRestart)
			finish();
		isRestart = true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back keeps the splash from being closed before the SDK dismisses it.
		if(keyCode==KeyEvent.KEYCODE_HOME||keyCode==KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
