// Stand-in for the app's HTTP API server: routing table, request parsing, reply envelope and the /files host.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class ApiServer {
	interface Handler {
		JSONObject handle(Req r) throws Exception;
	}

	/** A refusal that becomes {code, info, data:""}. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String info) {
			super(info);
			this.code = code;
		}
	}

	private static final class Route {
		final String method;
		final Pattern path;
		final Handler h;
		final int wild;

		Route(String method, String path, Handler h) {
			this.method = method;
			this.path = Pattern.compile(path.replace("*", "([^/]+)") + "/?");
			this.h = h;
			this.wild = path.length() - path.replace("*", "").length();
		}
	}

	private static final List<Route> routes = new ArrayList<>();

	/** Registers a route; method "" takes GET and POST, "*" in the path is one segment. */
	static void on(String method, String path, Handler h) {
		Route r = new Route(method, path, h);
		int i = 0;
		while (i < routes.size() && routes.get(i).wild <= r.wild)
			i++;
		routes.add(i, r);
	}

	static HttpServer start() throws IOException {
		AccountApi.register();
		RoomApi.register();
		MallApi.register();
		MiscApi.register();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ApiServer::serve);
		s.setExecutor(Executors.newCachedThreadPool(run -> {
			Thread t = new Thread(run, "stub-api");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		return s;
	}

	static final class Req {
		final String method, path;
		final Map<String, String> p = new HashMap<>();
		String[] seg = new String[0];
		String sid;

		Req(String method, String path) {
			this.method = method;
			this.path = path;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int i(String k, int def) {
			try {
				return (int) Double.parseDouble(p.get(k));
			} catch (Exception e) {
				return def;
			}
		}

		long l(String k) {
			try {
				return (long) Double.parseDouble(p.get(k));
			} catch (Exception e) {
				return 0;
			}
		}

		/** This request's session state, created (with a new PHPSESSID) when it has none. */
		JSONObject ses() {
			JSONObject s = sid == null ? null : Store.sessions.get(sid);
			if (s == null)
				Store.sessions.put(sid = Store.md5(Store.nextId() + System.nanoTime()), s = new JSONObject());
			return s;
		}

		/** The logged-in user of this session, or null for a guest. */
		JSONObject meOrNull() {
			JSONObject s = sid == null ? null : Store.sessions.get(sid);
			return s == null ? null : Store.user(s.getString("uid"));
		}

		JSONObject me() {
			JSONObject u = meOrNull();
			if (u == null)
				throw new Fail(106, "用户未登录");
			return u;
		}

		String uid() {
			return me().getString("uid");
		}
	}

	static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", 0);
		o.put("info", "");
		o.put("data", data == null ? "" : data);
		return o;
	}

	static JSONObject err(int code, String info) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("info", info);
		o.put("data", "");
		return o;
	}

	/** Items of one page, counted from page 1 (page 0 is taken as 1). */
	static JSONArray page(List<?> all, int page, int size) {
		JSONArray a = new JSONArray();
		int from = (Math.max(page, 1) - 1) * size;
		for (int i = from; i < all.size() && i < from + size; i++)
			a.add(all.get(i));
		return a;
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
			parseQuery(r.p, ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data"))
				parseMultipart(r.p, body, type.substring(type.indexOf("boundary=") + 9));
			else
				parseQuery(r.p, new String(body, StandardCharsets.UTF_8));
			r.sid = r.p.get("PHPSESSID");
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			Matcher cm = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
			if ((r.sid == null || !Store.sessions.containsKey(r.sid)) && cm.find())
				r.sid = cm.group(1);
			if (r.path.startsWith("/files/") || r.path.startsWith("/web/") || r.path.equals("/actions/getsecurityimage")) {
				byte[][] f = file(r.path.startsWith("/actions/") ? "/files/captcha/" + r.s("captchaId") : r.path);
				send(ex, 200, new String(f[0], StandardCharsets.UTF_8), f[1]);
				return;
			}
			JSONObject out = null;
			synchronized (Store.class) {
				for (Route rt : routes) {
					Matcher m = rt.path.matcher(r.path);
					if ((rt.method.isEmpty() || rt.method.equals(r.method)) && m.matches()) {
						r.seg = new String[m.groupCount()];
						for (int i = 0; i < r.seg.length; i++)
							r.seg[i] = m.group(i + 1);
						try {
							out = rt.h.handle(r);
						} catch (Fail f) {
							out = err(f.code, f.getMessage());
						}
						break;
					}
				}
			}
			// the 1-to-1 chat screens show a refusal's data as its text
			if (out != null && r.path.startsWith("/mic") && out.getIntValue("code") != 0 && "".equals(out.get("data")))
				out.put("data", out.getString("info"));
			if (out == null) {
				send(ex, 404, "application/json", JSON.toJSONBytes(err(404, "no such api: " + r.path)));
				return;
			}
			if (r.sid != null && Store.sessions.containsKey(r.sid))
				ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.sid + "; path=/");
			send(ex, 200, "application/json; charset=utf-8",
					JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json", JSON.toJSONBytes(err(500, String.valueOf(e))));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static void parseQuery(Map<String, String> p, String q) throws IOException {
		if (q == null || q.isEmpty())
			return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Text parts become params; a file part is kept under /files/up/ and its param holds that path. */
	private static void parseMultipart(Map<String, String> p, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), val = part.substring(h + 4);
			if (val.endsWith("\r\n"))
				val = val.substring(0, val.length() - 2);
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!n.find())
				continue;
			Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
			if (f.find()) {
				String path = "/files/up/" + Store.nextId() + "-" + f.group(1).replaceAll("[^\\w.]", "");
				Store.files.put(path, bytes);
				p.put(n.group(1), path);
			} else
				p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/** {content type, body} for a /files or /web path: an upload, else a tiny PNG, zip, page or package made on the fly. */
	private static byte[][] file(String path) throws IOException {
		byte[] up = Store.files.get(path);
		if (up != null)
			return new byte[][]{"image/png".getBytes(), up};
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (path.endsWith(".zip")) {
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				for (Object swf : Store.db.getJSONArray("swfTypes"))
					for (int i = 0; i < 3; i++) {
						z.putNextEntry(new ZipEntry("resource/" + swf + "/" + i + ".png"));
						z.write(png(path + i));
						z.closeEntry();
					}
			}
			return new byte[][]{"application/zip".getBytes(), b.toByteArray()};
		}
		if (path.endsWith(".html"))
			return new byte[][]{"text/html; charset=utf-8".getBytes(), ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8)};
		if (path.endsWith(".apk"))
			return new byte[][]{"application/vnd.android.package-archive".getBytes(), path.getBytes()};
		return new byte[][]{"image/png".getBytes(), png(path)};
	}

	private static byte[] png(String seed) throws IOException {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				img.setRGB(x, y, seed.hashCode() | 0xff000000);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
