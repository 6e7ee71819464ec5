package quoteserver;

import com.brasaza.quote.util.encryption.DES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend: the server behind every apps.*.example:8068 name (stubs/hosts points
 * them all here). Plain Java on com.sun.net.httpserver at 127.0.0.1:8068, answering every path whatever
 * the Host header. Paths are matched without the leading slash and without the query; a registered path
 * ending in "*" matches every path that starts with the part before it.
 * <ul>
 * <li>api(path, ...): the app's protocol (RequestTask): a form POST whose values are each DES("CHANGEME")
 * (accountId = the caller's login name), answered with DES("CHANGEME") of
 * {"success":true,"msg":"","jsonData":{...}}, or {"success":false,"msg":msg,"jsonData":{}} when the
 * handler throws Failure(msg).</li>
 * <li>page(path, ...): plain requests (parameters in clear), answered with text, JSON or bytes.</li>
 * </ul>
 * The data is in Store, seeded from stubs/server/data/; the handlers are grouped by topic
 * (StartHandlers, ...), each group registered in the constructor below.
 */
public class QuoteServer {

	public static final int PORT = 8068;
	public static final String KEY = "CHANGEME";

	/** A protocol handler: returns the jsonData object (null for {}), or throws Failure. */
	public interface Api {
		JSONObject handle(Call call) throws Exception;
	}

	/** A plain handler. */
	public interface Page {
		Reply handle(Call call) throws Exception;
	}

	/** An error the app is told about: {"success":false,"msg":msg,"jsonData":{}}. */
	public static class Failure extends Exception {
		public Failure(String msg) {
			super(msg);
		}
	}

	/** One request: its path and parameters (query and form; for api paths decrypted). */
	public static class Call {
		public final String path;
		public final Map<String, String> params;
		public final Store store;

		Call(String path, Map<String, String> params, Store store) {
			this.path = path;
			this.params = params;
			this.store = store;
		}

		/** The parameter's value, "" when it is absent. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The caller's login name (the protocol's accountId field). */
		public String loginName() {
			return param("accountId");
		}
	}

	/** A plain reply. */
	public static class Reply {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply text(String contentType, String text) {
			return new Reply(200, contentType + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply html(String html) {
			return text("text/html", html);
		}

		public static Reply json(JSONObject json) {
			return text("application/json", json.toString());
		}

		public static Reply bytes(String contentType, byte[] body) {
			return new Reply(200, contentType, body);
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static QuoteServer running;

	// Each Robolectric sandbox loads its own copy of these classes, and so its own Store. The copy started
	// last serves: it closes the server of the copy before, which hangs it on this JDK-wide logger.
	private static final Logger SERVERS = Logger.getLogger("quoteserver");

	private final Store store;
	private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
	private final HttpServer http;

	private QuoteServer(File dataDir) throws Exception {
		store = new Store(dataDir);
		StartHandlers.register(this);
		QuoteHandlers.register(this);
		ApplicationHandlers.register(this);
		ClientHandlers.register(this);
		CarHandlers.register(this);
		AccountHandlers.register(this);
		InfoHandlers.register(this);
		TianPingHandlers.register(this);
		PolicyHandlers.register(this);

		for (Handler other : SERVERS.getHandlers()) {
			SERVERS.removeHandler(other);
			other.close();
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		SERVERS.addHandler(new Handler() {
			public void publish(LogRecord record) {
			}

			public void flush() {
			}

			public void close() {
				http.stop(0);
			}
		});
	}

	/** Starts the server once (seeded from stubs/server/data/ under user.dir); returns the running one. */
	public static synchronized QuoteServer start() {
		if (running == null) {
			try {
				running = new QuoteServer(new File(System.getProperty("user.dir"), "stubs/server/data"));
			} catch (Exception e) {
				throw new IllegalStateException("QuoteServer could not start: " + e, e);
			}
		}
		return running;
	}

	public static void main(String[] args) {
		start();
		System.out.println("QuoteServer: http://127.0.0.1:" + PORT + "/");
	}

	public Store store() {
		return store;
	}

	/** Registers a protocol path (DES form POST in, DES envelope out). */
	public void api(String path, final Api api) {
		page(path, call -> {
			Map<String, String> plain = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : call.params.entrySet()) {
				plain.put(e.getKey(), DES.decryptDES(e.getValue(), KEY));
			}
			JSONObject reply = new JSONObject();
			try {
				JSONObject data = api.handle(new Call(call.path, plain, store));
				reply.put("success", true).put("msg", "").put("jsonData", data == null ? new JSONObject() : data);
			} catch (Failure f) {
				reply.put("success", false).put("msg", f.getMessage()).put("jsonData", new JSONObject());
			}
			return Reply.text("text/plain", DES.encryptDES(reply.toString(), KEY));
		});
	}

	/** Registers a plain path. */
	public void page(String path, Page page) {
		pages.put(path, page);
	}

	private Page find(String path) {
		Page page = pages.get(path);
		if (page == null) {
			for (Map.Entry<String, Page> e : pages.entrySet()) {
				String key = e.getKey();
				if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
					return e.getValue();
				}
			}
		}
		return page;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			}
			Page page = find(path);
			reply = page == null ? Reply.notFound() : page.handle(new Call(path, params, store));
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}
}
