/* Stand-in for the course platform's backend (stubs/): see the class comment below. */
package com.veldelin.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veldelin.stub.Catalog.Lesson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the course platform's backend, for the tests and the start command: a small working
 * HTTP server on 127.0.0.1:80 (all backend hosts map there through stubs/hosts) that answers the
 * app's requests from stubs/data and in-memory state. Payments stay unpaid; only test code may add
 * a balance or a purchase (addBalance, addOrgBalance, addPurchase).
 */
public class BackendServer {

	static final class Request {
		String method, path, host = "", body = "", sid, setCookie;
		final Map<String, String> params = new LinkedHashMap<String, String>();

		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}
	}

	private static BackendServer instance;

	private final Catalog cat;
	private final Endpoints ep;
	private final ServerSocket socket;
	private int version;
	private String versionName, updateContent;

	private BackendServer(Catalog cat) throws IOException {
		this.cat = cat;
		this.ep = new Endpoints(cat);
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", 80));
		reset();
	}

	/** Starts the one server of this JVM (data from stubs/data under the working directory). */
	public static synchronized BackendServer start() {
		if (instance == null) {
			try {
				instance = new BackendServer(new Catalog(new File("stubs/data")));
			} catch (Exception e) {
				throw new IllegalStateException("backend stand-in cannot start", e);
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					instance.accept();
				}
			}, "backend-stand-in");
			t.setDaemon(true);
			t.start();
		}
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend stand-in listening on 127.0.0.1:80");
		Thread.currentThread().join();
	}

	/** Forgets sessions, favourites, study progress, purchases and balances; restores the update version. */
	public void reset() {
		synchronized (ep) {
			ep.reset();
			version = cat.version;
			versionName = cat.versionName;
			updateContent = cat.updateContent;
		}
	}

	public void addPurchase(String username, String courseId) {
		synchronized (ep) {
			ep.purchase(username, Integer.parseInt(courseId.trim()));
		}
	}

	public void addBalance(String username, double amount) {
		synchronized (ep) {
			ep.balance(username)[0] += amount;
		}
	}

	/** Adds to the organisation study-card balance (useOrgCurrency=true). */
	public void addOrgBalance(String username, double amount) {
		synchronized (ep) {
			ep.balance(username)[1] += amount;
		}
	}

	/** Version served by update.xml (versionCode, versionName, notes). */
	public void setUpdate(int versionCode, String name, String notes) {
		synchronized (ep) {
			version = versionCode;
			versionName = name;
			updateContent = notes;
		}
	}

	/** Every media URL the video redirect can lead to. */
	public List<String> videoUrls() {
		List<String> urls = new ArrayList<String>();
		for (Lesson l : cat.lessons.values()) {
			if (l.type.equals("video") || l.type.equals("audio")) {
				urls.add(Catalog.MEDIA + l.id + ".flv");
			}
		}
		return urls;
	}

	private void accept() {
		while (true) {
			try {
				final Socket s = socket.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "backend-stand-in-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int c, tail = 0;
			while ((c = in.read()) != -1) {
				head.write(c);
				tail = (tail << 8) | c;
				if (tail == 0x0D0A0D0A || (tail & 0xFFFF) == 0x0A0A) {
					break;
				}
			}
			String[] lines = head.toString("UTF-8").split("\r?\n");
			int a = lines[0].indexOf(' '), b = lines[0].lastIndexOf(' ');
			if (a < 0) {
				return;
			}
			Request r = new Request();
			r.method = lines[0].substring(0, a);
			String target = b > a ? lines[0].substring(a + 1, b) : lines[0].substring(a + 1);
			Map<String, String> headers = new HashMap<String, String>();
			for (int i = 1; i < lines.length; i++) {
				int k = lines[i].indexOf(':');
				if (k > 0) {
					headers.put(lines[i].substring(0, k).trim().toLowerCase(), lines[i].substring(k + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			}
			if (headers.containsKey("content-length")) {
				byte[] body = new byte[Endpoints.toInt(headers.get("content-length"), 0)];
				new DataInputStream(in).readFully(body);
				r.body = new String(body, StandardCharsets.UTF_8);
			}
			if (headers.containsKey("host")) {
				r.host = headers.get("host").replaceAll(":.*", "");
			}
			if (target.startsWith("http://")) {
				int slash = target.indexOf('/', 7);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			int q = target.indexOf('?');
			r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
			parse(q < 0 ? "" : target.substring(q + 1), r.params);
			if (!r.body.isEmpty() && !r.body.trim().startsWith("[")) {
				parse(r.body, r.params);
			}
			String cookie = headers.get("cookie");
			for (String part : cookie == null ? new String[0] : cookie.split(";")) {
				if (part.trim().startsWith("JSESSIONID=")) {
					r.sid = part.trim().substring(11);
				}
			}
			respond(s.getOutputStream(), r);
		} catch (IOException e) {
			// client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void parse(String query, Map<String, String> into) {
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int e = pair.indexOf('=');
			into.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void respond(OutputStream out, Request r) throws IOException {
		int status = 200;
		String type = "application/json;charset=UTF-8", extra = "";
		byte[] body;
		String path = r.path, lower = path.toLowerCase();
		if (path.equals("/client/android/tv/update.xml")) {
			type = "text/xml;charset=UTF-8";
			synchronized (ep) {
				body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update><version>" + version + "</version><versionName>"
						+ xml(versionName) + "</versionName><updateContent>" + xml(updateContent)
						+ "</updateContent><url>http://downloads.example/client/android/tv/TvClient.apk</url></update>\n")
						.getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.equals("/client/android/tv/TvClient.apk")) {
			type = "application/vnd.android.package-archive";
			try (InputStream apk = BackendServer.class.getResourceAsStream("/TvClient.apk")) { // built from stubs/apk
				body = apk.readAllBytes();
			}
		} else if (path.equals("/course.do") && r.p("action").equals("videoUrlForMobile")) {
			Integer lesson;
			synchronized (ep) {
				lesson = ep.tokens.get(r.p("id"));
			}
			status = lesson == null ? 403 : 302;
			extra = lesson == null ? "" : "Location: " + Catalog.MEDIA + lesson + ".flv\r\n";
			type = "text/plain";
			body = new byte[0];
		} else if (path.startsWith("/media/") && path.endsWith(".flv")) {
			Lesson l = cat.lessons.get(Endpoints.toInt(path.substring(7, path.length() - 4), -1));
			status = l == null ? 404 : 200;
			type = "video/x-flv";
			// A known lesson gets a fixed 1024-byte body: the 9 bytes of the array below followed
			// by zeros. It is never the lesson's real media, whatever the lesson's type or length.
			// An unknown id gets an empty 404.
			body = new byte[l == null ? 0 : 1024];
			System.arraycopy(new byte[] {'F', 'L', 'V', 1, 5, 0, 0, 0, 9}, 0, body, 0, l == null ? 0 : 9);
		} else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
			// Every image request, .jpg, .jpeg and .gif included, gets a freshly generated
			// one-colour PNG sent as image/png, never a stored picture. The colour comes from the
			// URL's hash, so the same URL always gives the same image.
			type = "image/png";
			body = png("http://" + r.host + path);
		} else if (lower.endsWith(".html")) {
			body = page("http://" + r.host + path);
			status = body == null ? 404 : 200;
			type = "text/html;charset=UTF-8";
		} else {
			Object json;
			synchronized (ep) {
				json = ep.answer(r);
			}
			status = json == null ? 404 : 200;
			body = (json == null ? "{\"success\":false,\"message\":\"not found\"}" : JSON.toJSONString(json)).getBytes(StandardCharsets.UTF_8);
			if (r.setCookie != null) {
				extra = "Set-Cookie: " + r.setCookie + "\r\n";
			}
		}
		if (body == null) {
			body = new byte[0];
		}
		String reason = status == 200 ? "OK" : status == 302 ? "Found" : status == 403 ? "Forbidden" : "Not Found";
		String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\n" + extra + "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.UTF_8));
		if (!r.method.equals("HEAD")) {
			out.write(body);
		}
		out.flush();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The web page an "activity" banner links to. */
	private byte[] page(String url) {
		for (Object o : cat.homeBanners) {
			JSONObject b = (JSONObject) o;
			if (b.getString("linkurl").equals(url)) {
				String t = xml(b.getString("title"));
				return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
						+ "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** A 160x90 PNG in one colour taken from the URL. */
	static byte[] png(String url) {
		int w = 160, h = 90, rgb = url.hashCode() & 0x7F7F7F | 0x404040;
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
		chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int n = data.length;
		long c = crc.getValue();
		out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, n);
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", x & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
