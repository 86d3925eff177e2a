/*
 * Wraps the JDK's built-in HTTP server on a free loopback port, with one handler for every path.
 * It records each request's full URI, query included. It answers 200 with the body registered for
 * the path, or 404 with no body. Bodies can be added while it runs because the map is concurrent.
 * png makes a black image of the given size, and waitFor polls with a five-second limit.
 */
package net.talmetec.pushes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The tests' HTTP server on 127.0.0.1: serves the bodies it is given (404 elsewhere) and keeps each request's URI. */
public class TestServer {
	/**
	 * Synchronized because the server's threads add to it while tests read it; iterating still
	 * needs a copy or a lock.
	 */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	private final HttpServer server;

	public TestServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// Looked up by path alone, so a query string does not change which body is served.
			byte[] body = bodies.get(exchange.getRequestURI().getPath());
			// -1 means no body. An empty body gives length 0, which this API treats as chunked;
			// closing the exchange ends it.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	public void serve(String path, byte[] body) {
		bodies.put(path, body);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	public void stop() {
		// A delay of 0 stops without waiting for exchanges still open.
		server.stop(0);
	}

	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Runs the main looper until the condition holds, for work that background threads hand to it. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Each round runs the tasks that background threads have posted to the main looper
			// before checking.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
