/*
 * Stand-in for the shop's HTTP server, for the start and the tests: it listens on 127.0.0.1 and answers as the
 * HTTP proxy the app's client is pointed at, routing on the path whatever the host the app names. Its replies are
 * worked out from an in-memory Store seeded from stubs/data/shop.json. Not the real server.
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopServer {

	/**
	 * A request as a route sees it: its path, its query and form parameters, or a JSON body's fields (nested ones
	 * as JSON text).
	 */
	public static class Req {
		public final String path;
		public final Map<String, String> params;

		Req(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public interface Route {
		/** Returns the reply: a Map or List made into JSON, or byte[] sent as it is. */
		Object handle(Req req);
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public final Store store;
	/** Texts a real server would send by SMS, newest per mobile number. */
	public final Map<String, String> sms = new ConcurrentHashMap<String, String>();
	/** The scheme of the URL each path was last asked for with ("http" or "https"), as the proxy sees it. */
	public final Map<String, String> schemes = new ConcurrentHashMap<String, String>();
	/** Whether replies are sent chunked, without their length, as a server may send a download. */
	public volatile boolean chunked;
	/** Paths answered as by a failing server (500, no body) while a test keeps them here. */
	public final Set<String> failing = ConcurrentHashMap.newKeySet();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final AtomicInteger inFlight = new AtomicInteger();
	private volatile long lastActivity = System.nanoTime();
	private HttpServer http;

	public ShopServer(Store store) {
		this.store = store;
		HomeRoutes.register(this);
		ProductRoutes.register(this);
		CartRoutes.register(this);
		OrderRoutes.register(this);
		ReceiverRoutes.register(this);
		AuthRoutes.register(this);
		MemberRoutes.register(this);
		CardRoutes.register(this);
		DetailRoutes.register(this);
		EmsRoutes.register(this);
	}

	/**
	 * Answers the path (after the host, e.g. "/mobile/index.jhtml"); a path ending in "/" answers every path under
	 * it that has no route of its own, the nearest first (ids carried in the path).
	 */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public int start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** True while a request is being answered or one was answered in the last quietMillis. */
	public boolean busy(long quietMillis) {
		return inFlight.get() > 0 || System.nanoTime() - lastActivity < quietMillis * 1000000L;
	}

	private void serve(HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath();
			schemes.put(path, String.valueOf(uri.getScheme()));
			if (failing.contains(path)) {
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(uri.getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (type == null || type.startsWith("application/x-www-form-urlencoded"))
				parse(new String(body, StandardCharsets.UTF_8), params);
			else if (type.startsWith("application/json"))
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
						.getAsJsonObject().entrySet())
					params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			Route route = routes.get(path);
			for (int cut = path.lastIndexOf('/'); route == null && cut >= 0; cut = path.lastIndexOf('/', cut - 1))
				route = routes.get(path.substring(0, cut + 1));
			byte[] out;
			String contentType = "application/json;charset=UTF-8";
			int status = 200;
			if (route != null) {
				Object reply;
				synchronized (store) {
					reply = route.handle(new Req(path, params));
				}
				if (reply instanceof byte[]) {
					out = (byte[]) reply;
					contentType = "application/octet-stream";
				} else {
					out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.matches(".*\\.(png|jpg|jpeg|gif)$") && store.image(path) != null) {
				out = store.image(path);
				contentType = "image/png";
			} else {
				status = 404;
				out = "{\"success\":false,\"errorReason\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(status, chunked ? 0 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		} finally {
			lastActivity = System.nanoTime();
			inFlight.decrementAndGet();
		}
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				into.put(k, v);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	/* Reply envelopes, as the app reads them. */

	public static Map<String, Object> ok(Object returnValue) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", true);
		m.put("errorReason", "");
		m.put("returnValue", returnValue == null ? new LinkedHashMap<String, Object>() : returnValue);
		return m;
	}

	public static Map<String, Object> fail(String reason) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", false);
		m.put("errorReason", reason);
		m.put("returnValue", new LinkedHashMap<String, Object>());
		return m;
	}

	/** A map from alternating keys and values. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The page (1-based) of a list, pageSize rows. */
	public static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
		int from = Math.max(0, (pageNumber - 1) * pageSize);
		if (from >= all.size())
			return new java.util.ArrayList<T>();
		return new java.util.ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}
}
