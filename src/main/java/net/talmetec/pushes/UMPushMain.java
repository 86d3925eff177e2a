/*
 * Keeps one static set of ad proxies, built by init for the host activity, and rotates each ad
 * kind through them with its own counter. showSpread, showFull and showBanner each take their turn
 * mod 3, in the order GDT, Wanzhuan, self. Baidu is reached only when showFull is asked for it
 * directly, and that call leaves the rotation where it was. init must run before any show or close
 * call, because those use the proxies without checking. The nested thread sends one GET to the
 * data-log address with the event type and the host's package.
 */
package net.talmetec.pushes;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.talmetec.pushes.adsproxy.ProxyBaidu;
import net.talmetec.pushes.adsproxy.ProxyGdtAD;
import net.talmetec.pushes.adsproxy.ProxyWanzhuan;
import net.talmetec.pushes.adsproxy.SelfProxy;
import net.talmetec.pushes.adsproxy.vo.SelfVO;

/**
 * 宿主 Activity 的入口：init 之后，闪屏、插屏和横幅广告各自在广点通、玩赚和自有广告之间轮流展示
 */
public class UMPushMain
{
	public static final int NOT_DO_SHOW = 0;
	public static final int DO_SHOW_BAIDU = 1;

	// 0 表示各平台的默认尺寸
	public static int bannerWidth;
	public static int bannerHeight;
	public static long fullAdTime;

	private static Activity curActivity;
	private static String dataLogUrl;
	private static ProxyGdtAD proxyGdt;
	private static ProxyWanzhuan proxyWanzhuan;
	private static ProxyBaidu proxyBaidu;
	private static SelfProxy selfProxy;
	/**
	 * Saved by the one-argument showBanner, so the no-argument form moves to the next network at
	 * the position last asked for.
	 */
	private static int bannerPosition;
	private static int spreadTurn;
	private static int fullTurn;
	private static int bannerTurn;

	public static void init(Activity curAct, String gdtAppKey, String gdtBannerKey, String gdtFullKey,
			String gdtSpreadKey, String wanzhuanKey, String baiduAppID, String baiduSpreadKey,
			String baiduFullKey, String baiduBannerKey, ArrayList<SelfVO> selfAdList, String dataLogUrl)
	{
		curActivity = curAct;
		UMPushMain.dataLogUrl = dataLogUrl;
		proxyGdt = new ProxyGdtAD(curAct, gdtAppKey, gdtBannerKey, gdtFullKey, gdtSpreadKey);
		proxyWanzhuan = new ProxyWanzhuan(curAct, wanzhuanKey);
		proxyBaidu = new ProxyBaidu(curAct, baiduAppID, baiduSpreadKey, baiduFullKey, baiduBannerKey);
		selfProxy = new SelfProxy(curAct, selfAdList);
		// Running init again restarts every rotation at GDT.
		spreadTurn = 0;
		fullTurn = 0;
		bannerTurn = 0;
	}

	public static void showSpread()
	{
		// Post-increment, so calls one to four pick GDT, Wanzhuan, self, then GDT again.
		switch (spreadTurn++ % 3)
		{
			case 0:
				proxyGdt.showSpread();
				break;
			case 1:
				proxyWanzhuan.showSpread();
				break;
			case 2:
				selfProxy.showSpread();
				break;
		}
	}

	public static void showFull(int doShow)
	{
		// Baidu bypasses the counter: a Baidu request between two rotating calls does not change
		// which network comes next.
		if (doShow == DO_SHOW_BAIDU)
		{
			proxyBaidu.showFull();
			return;
		}
		switch (fullTurn++ % 3)
		{
			case 0:
				proxyGdt.showFull();
				break;
			case 1:
				proxyWanzhuan.showFull();
				break;
			case 2:
				selfProxy.showFull();
				break;
		}
	}

	// bannerPosition 1 到 6：左上、中上、右上、左下、中下、右下
	public static void showBanner(int bannerPosition)
	{
		UMPushMain.bannerPosition = bannerPosition;
		showBanner();
	}

	// 撤下当前的横幅，在同一位置展示下一个平台的横幅
	public static void showBanner()
	{
		// All banners are closed first, so only the new one is on screen at the chosen position.
		closeBanner();
		switch (bannerTurn++ % 3)
		{
			case 0:
				proxyGdt.showBanner(bannerPosition);
				break;
			case 1:
				proxyWanzhuan.showBanner(bannerPosition);
				break;
			case 2:
				selfProxy.showBanner(bannerPosition);
				break;
		}
	}

	public static void closeBanner()
	{
		proxyGdt.closeBanner();
		proxyWanzhuan.closeBanner();
		selfProxy.closeBanner();
	}

	public static void closeFull()
	{
		selfProxy.closeFull();
	}

	/**
	 * 向数据统计服务器上报一次事件，失败时丢弃
	 */
	public static class DataLogThread extends Thread
	{
		public static final int PAY = 1;
		public int logType;

		@Override
		public void run()
		{
			try
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(dataLogUrl + "?type=" + logType
						+ "&pkg=" + curActivity.getPackageName()).openConnection();
				// Asking for the response code is what sends the request; the body is never read.
				conn.getResponseCode();
				conn.disconnect();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
