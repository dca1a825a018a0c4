/*
 * Tests AdSdkHelper.loadBanner against a local HTTP server on a free port: /banner returns fixed
 * HTML, and other paths get the server's default 404. The load helper turns the asynchronous
 * listener callback into a return value.
 */
package net.mz.callflakessdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkHelperTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/banner", exchange -> {
			byte[] body = "<html>ad</html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String load(String url) throws InterruptedException {
		BlockingQueue<String> html = new ArrayBlockingQueue<String>(1);
		// ArrayBlockingQueue rejects null elements, so a null result is queued as the string
		// "null". The capacity of one holds the single expected callback.
		AdSdkHelper.loadBanner(url, htmlCode -> html.add(htmlCode == null ? "null" : htmlCode));
		// Returns null if no callback arrives within 20 seconds, which then fails the equality
		// check.
		return html.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void listenerGetsBannerHtmlOrNull() throws Exception {
		assertEquals("<html>ad</html>\n", load(base + "/banner"));
		assertEquals("null", load(base + "/missing"));
		// without a url the ids are missing, so nothing is requested
		assertEquals("null", load(""));
		// a stalled first request times out, and the fallback's 404 gives null
		AtomicInteger requests = new AtomicInteger();
		server.createContext("/stall", exchange -> {
			// The first request gets no response and the exchange is left open, so the client
			// stalls; every later request gets a 404 with no body (length -1).
			if (requests.getAndIncrement() > 0) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		assertEquals("null", load(base + "/stall"));
	}

	@Test
	public void createsAdSdkObject() {
		assertNotNull(AdSdkHelper.createAdSdk(RuntimeEnvironment.getApplication()));
	}
}
