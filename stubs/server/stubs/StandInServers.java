/* Stand-in for the two servers the app and its plug-in talk to, which cannot be had here: starts HostBackend and PluginServer on port 80 of the address the hosts file gives the app's host (127.0.0.1). */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the two servers the app can't reach: one HTTP server on 127.0.0.1:80 that answers for the
 * app's backend (http://m.insurer.example/gstphone/..., {@link HostBackend}) and for the car-insurance
 * plug-in's server (http://carins*.insurer.example/mobilebiz/..., {@link PluginServer}); the JVM's hosts
 * file (stubs/hosts, -Djdk.net.hosts.file) sends those names here. Data comes from stubs/data.
 */
public final class StandInServers {

	/** Replies are written without HTML escaping, so URLs and HTML reach the app as they are. */
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static boolean running;

	private StandInServers() {
	}

	/**
	 * Starts the servers once. A port already bound (e.g. by the same class under another class loader)
	 * counts as running.
	 */
	public static synchronized void start() {
		if (running) {
			return;
		}
		File data = dataDir();
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("m.insurer.example"), 80), 0);
			server.createContext("/gstphone/", new HostBackend(data));
			server.createContext("/mobilebiz/", new PluginServer(data));
			ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stand-in-server");
					t.setDaemon(true);
					return t;
				}
			});
			server.setExecutor(pool);
			server.start();
		} catch (BindException e) {
			// already served
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		running = true;
	}

	/** Starts the servers and keeps them up (for manual runs). */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in servers on http://127.0.0.1:80 (/gstphone/, /mobilebiz/)");
		Thread.currentThread().join();
	}

	/**
	 * The data folder: system property stubs.data, else stubs/data under the working directory or above
	 * the folder this class was loaded from.
	 */
	static File dataDir() {
		String prop = System.getProperty("stubs.data");
		if (prop != null) {
			return new File(prop);
		}
		File here = new File("stubs/data");
		if (here.isDirectory()) {
			return here;
		}
		try {
			File dir = new File(StandInServers.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; dir != null; dir = dir.getParentFile()) {
				File candidate = new File(dir, "stubs/data");
				if (candidate.isDirectory()) {
					return candidate;
				}
			}
		} catch (URISyntaxException | RuntimeException e) {
			// fall through
		}
		return here;
	}

	/** Reads a data file as a JSON object. */
	static JsonObject readJson(File file) {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The request body as bytes. */
	static byte[] readBytes(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The request body as a JSON object; an empty body or the text "null" gives an empty object. */
	static JsonObject readJsonBody(HttpExchange exchange) throws IOException {
		String text = new String(readBytes(exchange), StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) {
			return new JsonObject();
		}
		JsonElement e = JsonParser.parseString(text);
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** Sends a reply with the given status, type and body. */
	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Sends a JSON reply (status 200). */
	static void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
		send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** Sends a 404. */
	static void notFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** A member as a string; a missing or null member is "". */
	static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Decodes %XX escapes (a '+' stays a '+', since the app's query values are Base64 text). */
	static String percentDecode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length) {
				try {
					out.write(Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.US_ASCII), 16));
					i += 2;
					continue;
				} catch (NumberFormatException e) {
					// a plain '%'
				}
			}
			out.write(b[i]);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Resolves a data date to yyyy-MM-dd: "@D<n>" is today plus n days, "@M<n>:<dd>" day dd of the month n
	 * months away, "@Y<n>:<MM-dd>" that day of the year n years away; other text is kept.
	 */
	static String resolveDate(String s) {
		DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		if (s.startsWith("@D")) {
			return LocalDate.now().plusDays(Integer.parseInt(s.substring(2))).format(day);
		}
		if (s.startsWith("@M")) {
			int colon = s.indexOf(':');
			YearMonth m = YearMonth.now().plusMonths(Integer.parseInt(s.substring(2, colon)));
			return m.atDay(Math.min(Integer.parseInt(s.substring(colon + 1)), m.lengthOfMonth())).format(day);
		}
		if (s.startsWith("@Y")) {
			int colon = s.indexOf(':');
			int year = LocalDate.now().getYear() + Integer.parseInt(s.substring(2, colon));
			return LocalDate.parse(year + "-" + s.substring(colon + 1), day).format(day);
		}
		return s;
	}
}
