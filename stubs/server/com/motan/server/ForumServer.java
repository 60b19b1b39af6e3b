package com.motan.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the forum's server, which can't be had: a small working HTTP + JSON server on
 * 127.0.0.1 with real state in ForumData. Each request "/api/NAME" answers the envelope
 * {"code": 0 ok, 1 error with msg, 2 login needed, "msg", "data"}, or a Page's HTML; "/img/..."
 * answers a placeholder PNG. Run alone: java ... com.motan.server.ForumServer [port].
 */
public class ForumServer {
	/** One request: its form (query and url-encoded body), body bytes and logged-in user. */
	public static class Request {
		final Map<String, String> params = new HashMap<String, String>();
		byte[] body;
		ForumData data;

		public String param(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}

		public int intParam(String key, int defaultValue) {
			try {
				return Integer.parseInt(param(key));
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}

		public byte[] body() {
			return body;
		}

		/** The user of the token param, or null. */
		public ForumData.User user() {
			return data.userByToken(param("token"));
		}

		/** The user of the token param; answers "login needed" without one. */
		public ForumData.User requireUser() {
			ForumData.User user = user();
			if (user == null) {
				throw new LoginNeeded();
			}
			return user;
		}
	}

	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** An error answer with its text. */
	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	/** An answer sent as an HTML page, not in the envelope. */
	public static class Page {
		final String html;

		public Page(String html) {
			this.html = html;
		}
	}

	/** The "login needed" answer. */
	public static class LoginNeeded extends RuntimeException {
	}

	public final ForumData data = new ForumData();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Gson gson = new Gson();
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		ForumServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("forum server on http://127.0.0.1:" + server.port() + "/");
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static ForumServer start(int port) throws IOException {
		ForumServer server = new ForumServer();
		server.registerAll();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::serve);
		server.http.setExecutor(Executors.newFixedThreadPool(4));
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String name, Route route) {
		routes.put(name, route);
	}

	private void registerAll() {
		CommunityRoutes.register(this);
		route("login", req -> {
			ForumData.User user = data.users.get(req.param("username"));
			if (user == null || !user.password.equals(req.param("password"))) {
				throw new Fail("用户名或密码错误");
			}
			return data.login(user);
		});
		PostingRoutes.register(this);
		PostsRoutes.register(this);
		ThreadRoutes.register(this);
		HomeRoutes.register(this);
		PersonRoutes.register(this);
		ForumRoutes.register(this);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				byte[] upload = data.uploads.get(path.substring(5));
				send(exchange, "image/png", upload != null ? upload : placeholderPng(path.hashCode()));
				return;
			}
			Route route = path.startsWith("/api/") ? routes.get(path.substring(5)) : null;
			if (route == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			Request req = new Request();
			req.data = data;
			parseForm(exchange.getRequestURI().getRawQuery(), req.params);
			req.body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(req.body, "UTF-8"), req.params);
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			try {
				Object result;
				synchronized (data) {
					result = route.handle(req);
				}
				if (result instanceof Page) {
					send(exchange, "text/html; charset=UTF-8", ((Page) result).html.getBytes("UTF-8"));
					return;
				}
				answer.put("code", 0);
				answer.put("msg", "");
				answer.put("data", result);
			} catch (LoginNeeded e) {
				answer.put("code", 2);
				answer.put("msg", "请先登录");
			} catch (Fail e) {
				answer.put("code", 1);
				answer.put("msg", e.getMessage());
			}
			send(exchange, "application/json; charset=UTF-8", gson.toJson(answer).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** A 64x64 PNG of one solid colour taken from the seed. */
	static byte[] placeholderPng(int seed) throws IOException {
		int size = 64;
		byte[] raw = new byte[size * (size * 3 + 1)];
		for (int y = 0; y < size; y++) {
			int row = y * (size * 3 + 1);
			for (int x = 0; x < size; x++) {
				raw[row + 1 + x * 3] = (byte) (80 + (seed & 0x7f));
				raw[row + 2 + x * 3] = (byte) (80 + ((seed >> 8) & 0x7f));
				raw[row + 3 + x * 3] = (byte) (80 + ((seed >> 16) & 0x7f));
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] head = type.getBytes("US-ASCII");
		writeInt(out, data.length);
		out.write(head);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
