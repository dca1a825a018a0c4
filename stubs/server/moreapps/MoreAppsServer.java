package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

/**
 * Working replacement for the more-apps server (network.mindarray.in), which can't be had. It is
 * reached as an HTTP proxy (http.proxyHost/http.proxyPort) and routes by path:
 * /ws/GetAllApps.aspx serves apps.json, /icons/NAME serves icons/NAME, and /ws/clicks.aspx and
 * /ws/Impression.aspx add up the counts reported per package, print them and answer [].
 *
 * Run: java stubs/server/moreapps/MoreAppsServer.java PORT [DATA_DIR, default stubs/server/moreapps]
 */
public class MoreAppsServer {

	public static final Map<String, Integer> clicks = new TreeMap<>();
	public static final Map<String, Integer> impressions = new TreeMap<>();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/moreapps"));
		System.out.println("more-apps server on 127.0.0.1:" + port);
	}

	public static HttpServer start(int port, Path dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ws/GetAllApps.aspx",
				exchange -> send(exchange, "application/json", Files.readAllBytes(dataDir.resolve("apps.json"))));
		server.createContext("/icons/", exchange -> {
			Path icon = dataDir.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
			if (Files.isRegularFile(icon)) {
				send(exchange, "image/png", Files.readAllBytes(icon));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.createContext("/ws/clicks.aspx", exchange -> count(exchange, clicks, "clicks"));
		server.createContext("/ws/Impression.aspx", exchange -> count(exchange, impressions, "impressions"));
		server.start();
		return server;
	}

	private static void count(HttpExchange exchange, Map<String, Integer> totals, String field) throws IOException {
		String form = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> values = new TreeMap<>();
		for (String pair : (form == null ? "" : form).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		String pkg = values.get("pkg");
		int count = Integer.parseInt(values.getOrDefault(field, "0"));
		synchronized (totals) {
			totals.merge(pkg, count, Integer::sum);
			System.out.println(field + " " + totals);
		}
		send(exchange, "application/json", "[]".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
