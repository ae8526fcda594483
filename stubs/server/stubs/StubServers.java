package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app reaches: the hotel backend (/hotels/request), the image host
 * (apps.vendor.example), the store page (play.google.com) and the Twitter API (api.twitter.com).
 * stubs/hosts sends all their names to 127.0.0.1, where one HttpsServer answers on 443 with
 * stubs/stub-server.p12. State lives in memory per start, loaded from stubs/server/data.
 */
public final class StubServers {

	static final String DATA = "stubs/server/data/";
	private static final String IMAGES = "stubs/server/images/";

	private static HttpsServer sServer;
	private static ExecutorService sExecutor;
	private static final List<Thread> sThreads = new ArrayList<>();
	private static JsonObject sStore;
	private static volatile String sLiveVersion;
	private static TwitterApi sTwitter;

	/** Binds 127.0.0.1:443 and answers until {@link #stop()}. */
	public static synchronized void start() throws Exception {
		HotelBackend backend = new HotelBackend();
		sTwitter = new TwitterApi();
		sStore = readJson("store.json").getAsJsonObject();
		sLiveVersion = sStore.get("version").getAsString();

		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/stub-server.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keyStore, password);
		Provider conscrypt = Security.getProvider("Conscrypt");
		SSLContext ctx = SSLContext.getInstance("TLS", conscrypt != null ? conscrypt : org.conscrypt.Conscrypt.newProvider());
		ctx.init(kmf.getKeyManagers(), null, null);

		sServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress("localhost", new byte[]{127, 0, 0, 1}), 443), 0);
		sServer.setHttpsConfigurator(new HttpsConfigurator(ctx));
		route("/hotels/request", backend::answer);
		route("/store/apps/details", StubServers::storePage);
		route("/oauth/", sTwitter::answer);
		route("/1.1/", sTwitter::answer);
		route("/", request -> image(request.path, backend.imagePaths()));
		sExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			synchronized (sThreads) {
				sThreads.add(t);
			}
			return t;
		});
		sServer.setExecutor(sExecutor);
		sServer.start();
	}

	/** Frees 443 again: stops the server, shuts its executor down and joins its threads. */
	public static synchronized void stop() throws InterruptedException {
		sServer.stop(0);
		sExecutor.shutdownNow();
		synchronized (sThreads) {
			for (Thread t : sThreads)
				t.join();
			sThreads.clear();
		}
		sServer = null;
	}

	/** The version the store page shows from now on (until the next start). */
	public static void setLiveVersion(String version) {
		sLiveVersion = version;
	}

	/** The statuses posted to the Twitter API stand-in since the last start. */
	public static List<TwitterApi.Status> tweets() {
		return sTwitter.statuses();
	}

	static JsonElement readJson(String name) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(DATA + name), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in);
		}
	}

	private static Reply storePage(Request request) {
		if (!sStore.get("id").getAsString().equals(request.param("id")))
			return new Reply(404, "text/html", "<html><body>Not found</body></html>");
		// Unlike the full store page, this page holds only the title and the softwareVersion div,
		// and it shows whatever version setLiveVersion last set.
		return new Reply(200, "text/html; charset=utf-8", "<html><head><title>" + sStore.get("title").getAsString()
				+ "</title></head><body><div class=\"details\"><span>Current Version</span><div itemprop=\"softwareVersion\">"
				+ sLiveVersion + "</div></div></body></html>");
	}

	/** An image path of the data (/images/KIND/NAME.png) gets the placeholder PNG of its kind. */
	private static Reply image(String path, Set<String> known) throws Exception {
		if (!known.contains(path))
			return new Reply(404, "text/plain", "no image " + path);
		// Unlike the real image host, every known image of one kind gets the same PNG, chosen by
		// the path's second segment: /images/hotel/a.png is read from images/hotel.png.
		return new Reply(200, "image/png", Files.readAllBytes(Paths.get(IMAGES + path.split("/")[2] + ".png")));
	}

	interface Handler {
		Reply answer(Request request) throws Exception;
	}

	private static void route(String context, Handler handler) {
		sServer.createContext(context, exchange -> {
			Reply reply;
			try {
				reply = handler.answer(new Request(exchange));
			} catch (Exception e) {
				reply = new Reply(500, "text/plain", "stand-in failed: " + e);
			}
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			if (reply.location != null)
				exchange.getResponseHeaders().set("Location", reply.location);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		});
	}

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		String location;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request: its query and url-encoded form parameters together, and the raw body. */
	static final class Request {
		final String method;
		final String path;
		final byte[] body;
		final String contentType;
		final String authorization;
		final Map<String, List<String>> params = new LinkedHashMap<>();

		Request(HttpExchange exchange) throws Exception {
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(buffer);
			body = buffer.toByteArray();
			contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			addParams(exchange.getRequestURI().getRawQuery(), "UTF-8");
			if (contentType.startsWith("application/x-www-form-urlencoded")) {
				Matcher charset = Pattern.compile("charset=([\\w-]+)").matcher(contentType);
				String encoding = charset.find() ? charset.group(1) : "ISO-8859-1";
				addParams(new String(body, encoding), encoding);
			}
		}

		private void addParams(String encoded, String encoding) throws Exception {
			if (encoded == null)
				return;
			for (String pair : encoded.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), encoding);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), encoding);
				params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
			}
		}

		/** The first value of the parameter, or null. */
		String param(String key) {
			List<String> values = params.get(key);
			return values == null ? null : values.get(0);
		}

		List<String> params(String key) {
			return params.getOrDefault(key, new ArrayList<>());
		}

		String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}
}
