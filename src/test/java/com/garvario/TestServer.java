/*
 * Serves one swappable canned reply over HTTP on a free loopback port, and offers idleUntil, which
 * pumps the Robolectric main looper until a test's condition holds. Tests construct it, point code
 * at url(path), change the reply with answer between requests, and call stop in a finally block.
 */
package com.garvario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/** A local HTTP server on 127.0.0.1 for the tests: every path gets the answer last set. */
public class TestServer implements HttpHandler {
	private final HttpServer server;
	/**
	 * volatile because answer runs on the test thread while handle runs on the server's thread.
	 */
	private volatile int status;
	private volatile byte[] body;

	public TestServer(int status, String body) throws IOException {
		answer(status, body.getBytes(StandardCharsets.UTF_8));
		// Port 0 asks the system for a free port; url reads the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public void answer(int status, byte[] body) {
		this.status = status;
		this.body = body;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// Reads body once so the declared length matches the bytes written even if answer swaps it
		// during a reply.
		byte[] bytes = body;
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// An empty body sends length 0, which HttpServer treats as a chunked reply with no data.
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Runs the main looper and its clock, as Android does, until the condition holds (10 s at most). */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 100 ms looper time plus 20 ms sleeps, so at least 10 s of wall time passes
		// before false is returned.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
