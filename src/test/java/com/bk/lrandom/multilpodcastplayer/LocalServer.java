package com.bk.lrandom.multilpodcastplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: an HTTP server on 127.0.0.1 that answers every request with one status and body
 * and counts the requests. When held, it sends the first KB and the rest only after release().
 */
public class LocalServer {
	public final AtomicInteger requests = new AtomicInteger();
	private final CountDownLatch held;
	private final HttpServer server;

	public LocalServer(final int status, final byte[] body, boolean hold) throws IOException {
		// A count of 0 makes await return at once, so an unheld server sends the whole body in one
		// go.
		held = new CountDownLatch(hold ? 1 : 0);
		// Port 0 lets the system pick a free port; url reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets other requests be answered while one is held.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			// -1 sends no body for an empty response; HttpServer takes 0 to mean a chunked body.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			// Up to 1024 bytes go first: a 5000 byte body sends 1024 now and 3976 after release.
			int first = Math.min(1024, body.length);
			out.write(body, 0, first);
			// Flushed so the client gets the first part, and can create its file, before release.
			out.flush();
			try {
				held.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			out.write(body, first, body.length - first);
			exchange.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void release() {
		held.countDown();
	}

	public void stop() {
		// Released first so held handlers can finish before the server stops.
		release();
		server.stop(0);
	}

	/**
	 * Runs the main looper until the condition holds, for ten seconds at most.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 tries of 20 ms gives the ten seconds.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition is still false.
		assertTrue(condition.call());
	}
}
