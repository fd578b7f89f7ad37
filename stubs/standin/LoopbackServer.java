/*
 * Base of the server stand-ins (the game server and the ad server cannot be had here): a small HTTP
 * server on loopback that reads each form POST, keeps its path and values, and answers it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LoopbackServer {
	/** One request received: its path and form values. */
	public static final class Received {
		public final String path;
		public final Map<String, String> form;

		Received(String path, Map<String, String> form) {
			this.path = path;
			this.form = form;
		}
	}

	public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
	private final HttpServer server;

	protected LoopbackServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String path = exchange.getRequestURI().getPath();
				String answer = null;
				if (exchange.getRequestMethod().equals("POST")) {
					Map<String, String> form = new LinkedHashMap<String, String>();
					for (String pair : body.split("&")) {
						int eq = pair.indexOf('=');
						if (eq > 0) {
							form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
						}
					}
					received.add(new Received(path, form));
					answer = answer(path, form);
				}
				byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	/** The answer to a POST, or null for 404. */
	protected abstract String answer(String path, Map<String, String> form);

	/** This server's root, e.g. http://127.0.0.1:40123/ */
	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}
}
