/*
 * Runs UMPushMain against a bare activity and a local server that serves a full picture, a banner
 * picture and an empty log reply. The tests check that full ads rotate GDT, Wanzhuan, self, and
 * that the self picture is fetched once even across a fresh init. They check that a banner keeps
 * its position as it moves to the next network, and that closing it clears the screen. They check
 * that a banner click logs an analytics event, a currency charge and a data-log request. With an
 * empty Wanzhuan key, failures pass on without taking an extra turn.
 */
package net.talmetec.pushes;

import static net.talmetec.pushes.HostExampleTest.adTexts;
import static net.talmetec.pushes.HostExampleTest.content;
import static net.talmetec.pushes.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.talmetec.pushes.adsproxy.vo.SelfVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UMPushMainTest {
	private TestServer server;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		server.serve("/full.png", TestServer.png(60, 40));
		server.serve("/banner.png", TestServer.png(60, 10));
		server.serve("/log", new byte[0]);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void init(String wanzhuanKey) {
		SelfVO ad = new SelfVO();
		ad.name = "Self";
		ad.url = server.url("/page");
		ad.fullPic = server.url("/full.png");
		ad.bannerPic = server.url("/banner.png");
		ad.autoInstallIcon = "no";
		ArrayList<SelfVO> selfAds = new ArrayList<SelfVO>();
		selfAds.add(ad);
		UMPushMain.init(host, "gdtApp", "gdtBanner", "gdtFull", "gdtSpread", wanzhuanKey,
				"baiduApp", "baiduSpread", "baiduFull", "baiduBanner", selfAds, server.url("/log"));
	}

	private int countOf(String request) {
		int n = 0;
		// Copies the list first because the server may add requests while this loop iterates.
		for (String r : new ArrayList<String>(server.requests)) {
			if (r.equals(request)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Returns the first image view or null; in these tests only self ads add image views.
	 */
	private ImageView selfImage() {
		for (int i = 0; i < content(host).getChildCount(); i++) {
			if (content(host).getChildAt(i) instanceof ImageView) {
				return (ImageView) content(host).getChildAt(i);
			}
		}
		return null;
	}

	private static List<String> events() {
		List<String> events = new ArrayList<String>();
		// The analytics calls are observed through the log lines they write under this tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingDataGA")) {
			events.add(item.msg);
		}
		return events;
	}

	@Test
	public void fullAdsComeInTurnAndTheSelfImageIsCached() throws Exception {
		init("wanzhuanKey");
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		assertEquals("[GDT full, Wanzhuan full]", adTexts(host).toString());

		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		waitFor(() -> selfImage() != null);
		// The picture was fetched exactly once.
		assertEquals(1, countOf("/full.png"));
		// "X" is the close button shown with the self full ad.
		assertTrue(adTexts(host).contains("X"));

		UMPushMain.closeFull();
		assertNull(selfImage());
		assertFalse(adTexts(host).contains("X"));

		// a new start reads the picture from the file it was cached in
		init("wanzhuanKey");
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		waitFor(() -> selfImage() != null);
		// Still one fetch: the second round did not ask the server again.
		assertEquals(1, countOf("/full.png"));
	}

	@Test
	public void bannerShowsAtItsPositionAndMovesOn() throws Exception {
		init("wanzhuanKey");
		UMPushMain.showBanner(3);
		assertEquals("[GDT banner]", adTexts(host).toString());
		View gdt = content(host).getChildAt(0);
		// Position 3 is top right.
		assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) gdt.getLayoutParams()).gravity);

		UMPushMain.showBanner();
		// The Wanzhuan banner appears after a looper round, and the GDT banner has already been
		// closed.
		waitFor(() -> adTexts(host).contains("Wanzhuan banner"));
		assertEquals("[Wanzhuan banner]", adTexts(host).toString());
		View wanzhuan = content(host).getChildAt(0);
		assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) wanzhuan.getLayoutParams()).gravity);

		UMPushMain.closeBanner();
		// closeBanner leaves the content frame empty.
		assertEquals(0, content(host).getChildCount());
	}

	@Test
	public void clickIsReported() throws Exception {
		init("wanzhuanKey");
		UMPushMain.showBanner(1);
		// Child 0 is the GDT banner, because nothing else was on screen.
		content(host).getChildAt(0).performClick();

		assertTrue(events().contains("onEvent gdt_banner_点击"));
		// The click is charged as 0.2 CNY under the gdt_banner item.
		assertTrue(ShadowLog.getLogsForTag("TDGAVirtualCurrency").get(0).msg.contains(" gdt_banner 0.2 CNY 0.2 gdt"));
		assertTrue(ShadowLog.getLogsForTag("TDGAVirtualCurrency").get(1).msg.startsWith("onChargeSuccess order:"));
		// type=1 is DataLogThread.PAY.
		waitFor(() -> server.requests.contains("/log?type=1&pkg=" + host.getPackageName()));
	}

	@Test
	public void wanzhuanFailuresMoveOn() throws Exception {
		// An empty Wanzhuan key makes every Wanzhuan ad fail.
		init("");
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		// the failed interstitial asks Baidu, which takes no turn from the rotation
		assertEquals("[GDT full]", adTexts(host).toString());
		// The third call still reaches the self proxy, so Baidu's fallback took no turn.
		UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		waitFor(() -> selfImage() != null);
		UMPushMain.closeFull();

		UMPushMain.showBanner(4);
		// The second banner call goes to Wanzhuan, which fails.
		UMPushMain.showBanner();
		// the Wanzhuan banner's error moves on to the self banner
		waitFor(() -> selfImage() != null);
		// Position 4 is bottom left, kept through the failure.
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) selfImage().getLayoutParams()).gravity);
		// The GDT full ad is still the only text view; closeFull removed only the self full ad.
		assertEquals("[GDT full]", adTexts(host).toString());
		assertTrue(server.requests.contains("/banner.png"));
		assertTrue(events().contains("onEvent wanzhuan_banner_错误"));
		assertFalse(events().contains("onEvent wanzhuan_banner_点击"));

		UMPushMain.closeBanner();
		// Closing removes the self banner's image as well.
		assertNull(selfImage());
	}
}
