/*
 * Stand-in for the school's API server (Urls.BaseApiUrl), which can't be reached from here.
 * Run: java stubs/api/ApiServer.java <port> <release file>; it listens on 127.0.0.1.
 * GET /xzapp/app/version answers {"code":0,"message":…,"data":{…}} built from the release file
 * (read at each request), whose androidinstallurl names an APK file beside it; that file is
 * served at /<name>, with its Content-Length.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class ApiServer {
	public static void main(String[] args) throws IOException {
		final int port = Integer.parseInt(args[0]);
		final Path release = Paths.get(args[1]).toAbsolutePath();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/xzapp/app/version", exchange -> {
			Properties p = new Properties();
			try (Reader in = Files.newBufferedReader(release, StandardCharsets.UTF_8)) {
				p.load(in);
			}
			String data = "{\"androidver\":" + Integer.parseInt(p.getProperty("androidver"))
					+ ",\"androidlastmustupdatever\":" + Integer.parseInt(p.getProperty("androidlastmustupdatever"))
					+ ",\"androidmustupdate\":" + Boolean.parseBoolean(p.getProperty("androidmustupdate"))
					+ ",\"androiddesc\":" + quote(p.getProperty("androiddesc"))
					+ ",\"androidinstallurl\":" + quote("http://127.0.0.1:" + port + "/" + p.getProperty("androidinstallurl")) + "}";
			send(exchange, 200, "application/json; charset=utf-8",
					("{\"code\":0,\"message\":\"成功\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/", exchange -> {
			Path file = release.resolveSibling(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (file.getParent().equals(release.getParent()) && Files.isRegularFile(file)) {
				send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		});
		server.start();
		System.out.println("API server stand-in on http://127.0.0.1:" + port + " with " + release);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
