package carsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the insurer sites the spider (com.selsaro.spider) crawls, on this machine:
 * <ul>
 * <li>:80 (http): CPIC's public vehicle query (app3.cpic.com.cn, stubs/hosts points it here) under /zccx/,
 * and the PICC intranet portal under /portal/;</li>
 * <li>:8888 (https, a key made at start): the PICC sign-in (/casserver/login);</li>
 * <li>:8000 (http): PICC's prpall vehicle query (/prpall/).</li>
 * </ul>
 * The PICC code's host comes from -Dpicc.host, set to 127.0.0.1 by the spider's pom. Both sites serve
 * the catalogue in stubs/sites/data/catalogue.json (see CpicSite and PiccSite). Tests start them
 * in-process with start(); main runs them on their own.
 */
public class Sites {

	public static final int WEB_PORT = 80;
	public static final int CAS_PORT = 8888;
	public static final int PRPALL_PORT = 8000;

	/** A request: method, path, Host header, parameters (query and form, UTF-8) and cookies. */
	static class Request {
		String method;
		String path;
		String host;
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, String> cookies = new LinkedHashMap<String, String>();

		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The host name the client used, without the port. */
		String hostName() {
			return host.replaceFirst(":\\d+$", "");
		}
	}

	/** A reply: status, body (sent in the sites' charset, UTF-8 unless set) and headers. */
	static class Reply {
		int status = 200;
		String contentType;
		String body;
		Map<String, String> headers = new LinkedHashMap<String, String>();

		static Reply html(String html) {
			Reply reply = new Reply();
			reply.contentType = "text/html; charset=UTF-8";
			reply.body = html;
			return reply;
		}

		static Reply json(String json) {
			Reply reply = html(json);
			reply.contentType = "application/json; charset=UTF-8";
			return reply;
		}

		static Reply redirect(String location) {
			Reply reply = html("<html><body><a href=\"" + location + "\">moved</a></body></html>");
			reply.status = 302;
			reply.headers.put("Location", location);
			return reply;
		}

		Reply cookie(String name, String value, String path) {
			headers.put("Set-Cookie", name + "=" + value + "; Path=" + path);
			return this;
		}
	}

	interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static Sites running;

	final Catalogue catalogue;
	final CpicSite cpic;
	final PiccSite picc;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private volatile String charset = "UTF-8";

	private Sites(File dataDir) throws Exception {
		catalogue = new Catalogue(new File(dataDir, "catalogue.json"));
		cpic = new CpicSite(catalogue);
		picc = new PiccSite(catalogue, new File(dataDir, "accounts.json"));
		serve(HttpServer.create(address(WEB_PORT), 0), request -> request.path.startsWith("/portal/")
				? picc.portal(request) : cpic.handle(request));
		HttpsServer cas = HttpsServer.create(address(CAS_PORT), 0);
		cas.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		serve(cas, picc::cas);
		serve(HttpServer.create(address(PRPALL_PORT), 0), picc::prpall);
	}

	/** Starts the sites once, with the data in stubs/sites/data; returns the running ones. */
	public static synchronized Sites start() {
		if (running == null) {
			File dir = new File(System.getProperty("user.dir"), "stubs/sites/data");
			if (!dir.isDirectory()) {
				dir = new File(System.getProperty("user.dir"), "../stubs/sites/data");
			}
			try {
				running = new Sites(dir);
			} catch (Exception e) {
				throw new IllegalStateException("the stand-in sites could not start: " + e, e);
			}
		}
		return running;
	}

	public static void main(String[] args) {
		start();
		System.out.println("Sites: CPIC and PICC portal http :" + WEB_PORT + ", PICC sign-in https :" + CAS_PORT
				+ ", prpall http :" + PRPALL_PORT);
	}

	public CpicSite cpic() {
		return cpic;
	}

	public PiccSite picc() {
		return picc;
	}

	/** Serves every page in this charset (declared in its Content-Type) from now on, as a site in GBK does. */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	private static InetSocketAddress address(int port) {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
	}

	/** A TLS context with a key pair made now by keytool (self-signed, CN=casserver). */
	private static SSLContext sslContext() throws Exception {
		File store = File.createTempFile("cas", ".p12");
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "cas", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname",
				"CN=casserver", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private void serve(HttpServer server, Handler handler) {
		server.createContext("/", exchange -> answer(exchange, handler));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		servers.add(server);
	}

	private void answer(HttpExchange exchange, Handler handler) throws IOException {
		Reply reply;
		try {
			Request request = new Request();
			request.method = exchange.getRequestMethod();
			request.path = exchange.getRequestURI().getPath();
			request.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
			parse(exchange.getRequestURI().getRawQuery(), request.params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), request.params);
			}
			List<String> cookies = exchange.getRequestHeaders().get("Cookie");
			if (cookies != null) {
				for (String header : cookies) {
					for (String cookie : header.split(";")) {
						int eq = cookie.indexOf('=');
						if (eq > 0) {
							request.cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
						}
					}
				}
			}
			reply = handler.handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.html("<html><body>500 " + e + "</body></html>");
			reply.status = 500;
		}
		byte[] body = reply.body.getBytes(charset);
		exchange.getResponseHeaders().set("Content-Type", reply.contentType.replace("UTF-8", charset));
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(reply.status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String form, Map<String, String> params) throws IOException {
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
