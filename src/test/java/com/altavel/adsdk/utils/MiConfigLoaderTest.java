package com.altavel.adsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.altavel.adsdk.download.ConfigListener;

import net.talmetec.pushes.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config's fixed host is reached through the JVM's HTTP proxy settings, pointed at the test's server. */
@RunWith(RobolectricTestRunner.class)
public class MiConfigLoaderTest {
	private TestServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(ConfigListener.PREFS_NAME, 0);
	}

	@Test
	public void configIsFetchedForThePackageAndStored() throws Exception {
		server.serve("/phone/mi.php", "{\"mi\":1}\n".getBytes("UTF-8"));
		MiConfigLoader.fetchConfig(app);
		TestServer.waitFor(() -> prefs().contains(ConfigListener.KEY_CONFIG));
		assertEquals("{\"mi\":1}", prefs().getString(ConfigListener.KEY_CONFIG, null));
		assertEquals(1, server.requests.size());
		assertTrue(server.requests.get(0).endsWith("=" + app.getPackageName()));
	}

	@Test
	public void failedRequestStoresNothing() throws Exception {
		MiConfigLoader.fetchConfig(app);
		TestServer.waitFor(() -> server.requests.size() == 1);
		Thread.sleep(200);
		assertFalse(prefs().contains(ConfigListener.KEY_CONFIG));
	}
}
