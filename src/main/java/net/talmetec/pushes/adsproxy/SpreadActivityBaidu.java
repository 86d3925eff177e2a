/*
 * Full-screen splash host with no title bar and the screen kept on. It adds an empty full-size
 * LinearLayout and reads the "adKey" extra. A static field holds the live instance until
 * onDestroy. onDestroy clears that field and calls UMPushMain.showFull(NOT_DO_SHOW), so closing
 * this screen passes control back. Back and Home key events are consumed.
 */
package net.talmetec.pushes.adsproxy;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.talmetec.pushes.UMPushMain;

public class SpreadActivityBaidu extends Activity {
	private LinearLayout splashView;
	private ViewGroup splashViewGroup;
	/**
	 * Static reference to the running instance; it is null after onDestroy.
	 */
	private static Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		//全屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getIntent().getStringExtra("adKey");
		LinearLayout.LayoutParams  lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		splashView = new LinearLayout(SpreadActivityBaidu.this);
		//此处的addContentView是Activity的方法，直接添加到window界面上
		addContentView(splashView, lp);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		act = null;
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the event, so the default Back handling, which finishes the
		// Activity, does not run.
		if(keyCode==KeyEvent.KEYCODE_HOME||keyCode==KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
