/*
 * Covers what clicking a self-served full ad does, depending on its URL and icon settings. An .apk
 * URL toasts a start message and starts DownloadService, which saves the file and opens the
 * installer. A page URL opens a viewer. An icon URL toasts an installed message and broadcasts a
 * home-screen shortcut. DownloadService and IconLoader are also driven directly on missing files,
 * where no installer opens and no shortcut is added. Native graphics mode lets the served PNGs
 * decode into real bitmaps.
 */
package net.talmetec.pushes;

import static net.talmetec.pushes.HostExampleTest.content;
import static net.talmetec.pushes.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import net.talmetec.pushes.adsproxy.vo.SelfVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfAdClickTest {
	/**
	 * The bytes only have to come back unchanged; they are not a real package.
	 */
	private static final byte[] APK = "PK apk bytes".getBytes();
	private TestServer server;
	private Activity host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		server.serve("/full.png", TestServer.png(60, 40));
		server.serve("/icon.png", TestServer.png(16, 16));
		server.serve("/app.apk", APK);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Shows the self full ad through UMPushMain (the other networks have no ad) and clicks it. */
	private void clickSelfFull(String url, String autoInstallIcon) throws Exception {
		SelfVO ad = new SelfVO();
		ad.name = "App";
		ad.url = url;
		ad.fullPic = server.url("/full.png");
		ad.autoInstallIcon = autoInstallIcon;
		ArrayList<SelfVO> selfAds = new ArrayList<SelfVO>();
		selfAds.add(ad);
		UMPushMain.init(host, "gdtApp", "", "", "", "", "", "", "", "", selfAds, server.url("/log"));
		// Three calls bring the full-ad rotation to its third turn, the self proxy.
		for (int i = 0; i < 3; i++) {
			UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
		}
		// The picture loads on a background thread, so this polls until the image view is the
		// second child before clicking it.
		waitFor(() -> content(host).getChildCount() > 1 && content(host).getChildAt(1) instanceof ImageView);
		content(host).getChildAt(1).performClick();
	}

	@Test
	public void apkAdDownloadsAndOpensInstaller() throws Exception {
		clickSelfFull(server.url("/app.apk"), "no");
		assertEquals("开始下载：App", ShadowToast.getTextOfLatestToast());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		assertEquals("App", start.getStringExtra("downloadName"));

		// startCommand runs onStartCommand with flags 0 and start id 1.
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		// The service stops itself only after the download thread calls finished, so this also
		// waits for the download.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// Saved under the URL's last path segment.
		File apk = new File(app.getExternalFilesDir(null), "app.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void failedDownloadOpensNoInstaller() throws Exception {
		// Built by hand, without a click; the server has no /gone.apk, so the request gets a 404.
		Intent start = new Intent(app, DownloadService.class);
		start.putExtra("downloadName", "Gone");
		start.putExtra("downloadURL", server.url("/gone.apk"));
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// The failed download removes the file it had created.
		assertFalse(new File(app.getExternalFilesDir(null), "gone.apk").exists());
		// No installer activity was started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void iconAdPutsShortcutThatOpensItsUrl() throws Exception {
		clickSelfFull(server.url("/page"), server.url("/icon.png"));
		// Expected toast for an ad whose icon setting is a URL.
		assertEquals("App 已安装过", ShadowToast.getTextOfLatestToast());
		// The shortcut is broadcast from the icon thread, so this polls for it.
		waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(IconLoader.ACTION_INSTALL_SHORTCUT, shortcut.getAction());
		assertEquals("App", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(server.url("/page"), open.getDataString());

		// an icon that can't be fetched places no shortcut
		IconLoader.loadIcon(app, "None", server.url("/none.png"), server.url("/page"));
		// Waits for the request to reach the server, then gives the thread time to fail before
		// counting broadcasts.
		waitFor(() -> server.requests.contains("/none.png"));
		Thread.sleep(200);
		// Still only the first shortcut.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void pageAdOpensViewer() throws Exception {
		clickSelfFull(server.url("/page"), "no");
		// A page URL opens a viewer activity for that URL.
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(server.url("/page"), viewer.getDataString());
	}
}
