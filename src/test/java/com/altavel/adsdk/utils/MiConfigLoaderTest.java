/*
 * Tests MiConfigLoader.fetchConfig end to end: a served response is trimmed and stored under the
 * config key, and a request that fails stores nothing. setUp installs a TLS context made from a
 * fresh key pair, points the JVM's https proxy properties at a loopback socket, and starts a
 * thread that serves one proxied connection. tearDown restores the default socket factory and
 * clears the properties, because both settings are JVM-wide and would reach other tests.
 */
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

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The config's fixed host is reached over HTTPS through the JVM's proxy settings: the proxy here ends TLS with a
 * certificate made for that host, which the test trusts, and hands the request on to the test's server.
 */
@RunWith(RobolectricTestRunner.class)
public class MiConfigLoaderTest {
	private TestServer server;
	private Application app;
	private ServerSocket proxy;
	private SSLSocketFactory defaultFactory;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		SSLContext tls = hostCertificate();
		// Saved so tearDown can restore it, since the setting is global.
		defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		// Port 0 picks a free port, and backlog 0 means the default.
		proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		// tunnel takes a single connection, so each test relies on setUp to start a new proxy.
		new Thread(() -> tunnel(tls)).start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
		proxy.close();
		server.stop();
	}

	private static SSLContext hostCertificate() throws Exception {
		File store = File.createTempFile("config-host", ".p12");
		// createTempFile only reserves a unique name. The file is removed so keytool creates a new
		// keystore there instead of finding an empty file.
		store.delete();
		// inheritIO shows keytool's output in the test log; the certificate is valid for one day,
		// long enough for a run.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-alias", "host", "-dname", "CN=api.sdkhost.example",
				"-ext", "SAN=dns:api.sdkhost.example", "-validity", "1", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start();
		// Exit status 0 means keytool wrote the keystore.
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		// The keys are now in memory, so the file is no longer needed.
		store.delete();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store also serves as the trust store, so connections made with this context
		// trust its own certificate.
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		// A null random source makes the context use its default.
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return tls;
	}

	/** Answers one CONNECT, ends its TLS and pipes the plain bytes to and from the test's server. */
	private void tunnel(SSLContext tls) {
		try {
			Socket client = proxy.accept();
			InputStream head = client.getInputStream();
			// Skips the CONNECT request up to the blank line. matched counts how much of CRLF CRLF
			// has been seen: "\r\n\r\n" gives 1, 2, 3, 4, while "\r\nx" drops back to 0 and a
			// stray \r restarts at 1. The request line itself is not checked.
			for (int matched = 0, c; matched < 4 && (c = head.read()) != -1; ) {
				matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
			}
			// After this reply the client begins its TLS handshake on the same socket.
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
			// Wraps the accepted socket in TLS with no host name; true closes the plain socket
			// when the TLS one closes.
			SSLSocket host = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
			// Server mode, because the proxy plays the part of the config host.
			host.setUseClientMode(false);
			Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.port());
			// One thread per direction: the new one copies server replies back to the client, and
			// this thread copies the request to the server.
			new Thread(() -> pipe(plain, host)).start();
			pipe(host, plain);
		} catch (Exception e) {
			// the test's own assertions report a request that didn't come through
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[4096];
			for (int len; (len = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, len);
				// Flushing each chunk keeps short replies from waiting in a buffer.
				out.flush();
			}
		} catch (Exception e) {
			// either side closed
		}
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, the same file ConfigListener writes.
		return app.getSharedPreferences(ConfigListener.PREFS_NAME, 0);
	}

	@Test
	public void configIsFetchedForThePackageAndStored() throws Exception {
		// The trailing newline checks that the stored value is trimmed.
		server.serve("/phone/mi.php", "{\"mi\":1}\n".getBytes("UTF-8"));
		MiConfigLoader.fetchConfig(app);
		// The fetch runs on a background thread, so this polls until the key appears.
		TestServer.waitFor(() -> prefs().contains(ConfigListener.KEY_CONFIG));
		assertEquals("{\"mi\":1}", prefs().getString(ConfigListener.KEY_CONFIG, null));
		assertEquals(1, server.requests.size());
		// The query ends in "=" and the package name, so the package is the last parameter's
		// value.
		assertTrue(server.requests.get(0).endsWith("=" + app.getPackageName()));
	}

	@Test
	public void failedRequestStoresNothing() throws Exception {
		// Nothing is served, so the request gets a 404.
		MiConfigLoader.fetchConfig(app);
		TestServer.waitFor(() -> server.requests.size() == 1);
		// Once the request has arrived, this gives the fetch thread time to store anything it was
		// going to store.
		Thread.sleep(200);
		assertFalse(prefs().contains(ConfigListener.KEY_CONFIG));
	}
}
