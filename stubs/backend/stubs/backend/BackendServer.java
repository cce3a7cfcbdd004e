package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valririo.changyou.support.Contants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server on loopback.
 * POST /transport takes the form fields SERVICEID and JSON ({"jsonString":{...},"type":"json"}),
 * POST /mutipart the same as multipart with the picture in "image" and the bare parameters in
 * JSON; both answer HTTP 200 with {"return":"<reply as JSON text>"}, the reply computed by the
 * Service registered for the SERVICEID from the request and the State. GET pages (the chat's
 * question-and-answer host) answer plain text; GET /images/<name> answers a picture: one kept by
 * putImage (an upload) or a file of the data's images folder. The services of each area are
 * registered by the area's class below.
 */
public class BackendServer {
	public static final String TRANSPORT = "/transport";
	public static final String UPLOAD = "/mutipart";
	/** Error code of a SERVICEID that no service answers. */
	public static final int UNKNOWN_SERVICE = 99;
	/** Error code of a request that a service could not read. */
	public static final int BAD_REQUEST = 100;

	/** A GET page: its text from the query parameters. */
	public interface Page {
		String get(Map<String, String> query) throws Exception;
	}

	public final State state;
	/** Every call served, oldest first. */
	public final List<Request> calls = Collections.synchronizedList(new ArrayList<Request>());
	private final HttpServer http;
	private final Map<String, Service> services = new HashMap<String, Service>();
	private final Map<String, Page> pages = new HashMap<String, Page>();
	private final Map<String, byte[]> images = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private final File dataDir = new File("stubs/backend/data");

	public BackendServer(int port) throws Exception {
		state = new State(dataDir);
		CoreServices.register(this);
		AccountServices.register(this);
		TicketServices.register(this);
		HelpServices.register(this);
		ChargeServices.register(this);
		SettingsServices.register(this);
		ToolsServices.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public void register(String serviceId, Service service) {
		services.put(serviceId, service);
	}

	public void registerPage(String path, Page page) {
		pages.put(path, page);
	}

	/** Keeps a picture; the server then answers it at the URL returned. */
	public String putImage(String name, byte[] picture) {
		images.put(name, picture);
		return url("/images/" + name);
	}

	/** The full address of a path on this server. */
	public String url(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	/** Points the app at this server. */
	public void pointApp() {
		Contants.BASE_URL = url(TRANSPORT);
		Contants.UPLOAD_IMG_URL = url(UPLOAD);
	}

	public void stop() {
		http.stop(0);
	}

	/** The calls served for a SERVICEID, oldest first. */
	public List<Request> calls(String serviceId) {
		List<Request> found = new ArrayList<Request>();
		synchronized (calls) {
			for (Request request : calls) {
				if (request.serviceId.equals(serviceId)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body;
		String type = "application/json; charset=utf-8";
		try {
			String path = exchange.getRequestURI().getPath();
			Page page = pages.get(path);
			if (path.startsWith("/images/")) {
				answerImage(exchange, path.substring("/images/".length()));
				return;
			} else if (page != null) {
				body = page.get(query(exchange.getRequestURI().getRawQuery()));
				type = "text/javascript; charset=utf-8";
				System.out.println("[backend] GET " + exchange.getRequestURI());
			} else {
				body = new JSONObject().put("return", reply(read(exchange)).toString()).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = "{}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		// No kept-alive connections: a server started later on the same port (the next test's)
		// would otherwise be sent requests over a connection to this one, once it is stopped.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private void answerImage(HttpExchange exchange, String name) throws IOException {
		byte[] picture = images.get(name);
		File file = new File(dataDir, "images/" + name);
		if (picture == null && file.isFile()) {
			picture = Files.readAllBytes(file.toPath());
		}
		if (picture == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
			exchange.getResponseHeaders().set("Connection", "close");
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
		}
		exchange.close();
	}

	private JSONObject reply(Request request) throws Exception {
		calls.add(request);
		System.out.println("[backend] " + request.serviceId + " " + request.params);
		Service service = services.get(request.serviceId);
		if (service == null) {
			return Service.fail(UNKNOWN_SERVICE);
		}
		try {
			return service.call(request);
		} catch (Exception e) {
			e.printStackTrace();
			return Service.fail(BAD_REQUEST);
		}
	}

	private Request read(HttpExchange exchange) throws Exception {
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			Map<String, byte[]> parts = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
			String json = text(parts.get("JSON"));
			return new Request(text(parts.get("SERVICEID")), new JSONObject(json == null ? "{}" : json),
					parts.get("image"));
		}
		Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
		JSONObject json = new JSONObject(form.get("JSON"));
		JSONObject params = json.optJSONObject("jsonString");
		return new Request(form.get("SERVICEID"), params == null ? json : params, null);
	}

	private static String text(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null && raw.length() > 0) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return map;
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			int nameAt = headers.indexOf("name=\"");
			if (nameAt >= 0) {
				String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
				int dataStart = headersEnd + 4;
				int dataEnd = next - 2; // the CRLF before the delimiter
				byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
				System.arraycopy(body, dataStart, data, 0, data.length);
				parts.put(name, data);
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
