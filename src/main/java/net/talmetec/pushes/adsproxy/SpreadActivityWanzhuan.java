/*
 * Shows a SplashAdView full screen, using the "adKey" intent extra, with this Activity as its
 * listener. Failure and dismissal finish the Activity, and so does a second onResume. Every exit
 * passes through onDestroy, which calls UMPushMain.showFull(NOT_DO_SHOW). A click stamps
 * UMPushMain.fullAdTime and logs the event as a 0.2 charge in TalkingData virtual-currency stats,
 * then starts a PAY DataLogThread.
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

import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.altavel.adsdk.SplashAdListener;
import com.altavel.adsdk.SplashAdView;

import net.talmetec.pushes.UMPushMain;
import net.talmetec.pushes.UMPushMain.DataLogThread;

public class SpreadActivityWanzhuan extends Activity implements SplashAdListener {
	private LinearLayout splashView;
	private ViewGroup splashViewGroup;
	private SplashAdView splashAD;
	/**
	 * Set to true after the first onResume, so returning to this screen, for example after an ad
	 * click, finishes it.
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
		Intent intent = getIntent();
		String adKey = intent.getStringExtra("adKey");
		
		TalkingDataGA.onEvent("wanzhuan_spread_请求");
		
		LinearLayout.LayoutParams  lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		splashView = new LinearLayout(SpreadActivityWanzhuan.this);
		//此处的addContentView是Activity的方法，直接添加到window界面上
		addContentView(splashView, lp);
		// The parent exists only after addContentView. It is the window's content frame, which the
		// ad fills.
		splashViewGroup = (ViewGroup)splashView.getParent();
		splashAD = new SplashAdView(SpreadActivityWanzhuan.this, splashViewGroup, adKey, SpreadActivityWanzhuan.this);
	}
	public void onSplashAdShow() {
	}
	public void onSplashAdClick() {
		UMPushMain.fullAdTime = System.currentTimeMillis();
		
		TalkingDataGA.onEvent("wanzhuan_spread_点击");
		
		// Millis followed by a random 0 to 999. For example, 123456 and 7 give "order:1234567".
		// Success is reported right after the request.
		String orderID = "order:"+System.currentTimeMillis()+(int)(Math.random()*1000);
		TDGAVirtualCurrency.onChargeRequest(orderID, "wanzhuan_spread", 0.2, "CNY", 0.2, "wanzhuan");
		TDGAVirtualCurrency.onChargeSuccess(orderID);
		
		DataLogThread dataLogThread = new DataLogThread();
		dataLogThread.logType = DataLogThread.PAY;
		dataLogThread.start();
	}
	public void onSplashAdFailed(String errorMsg) {
		TalkingDataGA.onEvent("wanzhuan_spread_错误");
		finish();
	}
	public void onSplashAdDismiss() {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every finish path ends here, handing the next step to UMPushMain.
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
		// Returning true swallows the key, so Back cannot close the splash early.
		if(keyCode==KeyEvent.KEYCODE_HOME||keyCode==KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
