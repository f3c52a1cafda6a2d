/*
 * Update server stand-in: plays the live-update host that LiveUpdateService downloads from
 * (location.ini, the update information file, the MD5 file and the package). It serves the bytes
 * it is given by URL path, on 127.0.0.1 only, with Content-Length and "Range: bytes=N-" resumes.
 * The service's fixed address reaches it through the JVM's http.proxyHost/http.proxyPort, which
 * send "GET http://<address>/location.ini" here, and its network probe of www.google.com:80
 * through jdk.net.hosts.file; both are set in the pom's surefire argLine. Close it to stop it.
 */
package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateServer implements AutoCloseable {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
	private final HttpServer mServer;
	private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();

	/** Starts listening on 127.0.0.1 at the given port. */
	public UpdateServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::answer);
		mServer.start();
	}

	/** Serves body at the URL path (e.g. "/location.ini"). */
	public UpdateServer serve(String path, byte[] body) {
		mFiles.put(path, body);
		return this;
	}

	/** The address of path on this server, as the served files give it. */
	public String url(String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] body = mFiles.get(exchange.getRequestURI().getPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		int status = body == null ? 404 : 200;
		int start = 0;
		if (body != null && range != null) {
			Matcher matcher = RANGE.matcher(range);
			if (matcher.matches()) {
				start = Integer.parseInt(matcher.group(1));
				status = start < body.length ? 206 : 416;
				exchange.getResponseHeaders().set("Content-Range", status == 206
						? "bytes " + start + "-" + (body.length - 1) + "/" + body.length : "bytes */" + body.length);
			}
		}
		if (status == 200 || status == 206) {
			// a length of 0 would mean chunked here; -1 sends Content-Length: 0
			exchange.sendResponseHeaders(status, body.length > start ? body.length - start : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body, start, body.length - start);
			}
		} else {
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		}
	}

	@Override
	public void close() {
		mServer.stop(0);
	}
}
