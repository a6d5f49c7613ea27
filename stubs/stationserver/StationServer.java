// Stand-in for the station's server (cpi.php / index.php actions, images, uploads, update package):
// a small loopback server written from the app's callers; seed content from seed.json, posted state in memory.
package stationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Runs a loopback HTTP server on a free port that answers the app's requests from seed.json
 * content loaded at start, with members, comments, favourites, posted traffic reports and uploaded
 * files kept only in memory for the server's lifetime. Every request path ending in .php is routed
 * by its "m" parameter to one JSON action, which takes parameters from the query, a URL-encoded
 * body or a multipart body. Other paths return an uploaded file, a generated one-colour PNG or
 * fixed text bytes, and anything else gets a 404. Call start first, build request URLs from
 * baseUrl, and call stop to release the port.
 */
public class StationServer implements HttpHandler {
	private static final int PAGE = 10;
	// 类型 1 路况 2 新闻 3 视频 (4 广播 = live)
	private static final String[] TYPES = {"", "traffic", "news", "video"};
	private static final List<String> URL_KEYS = Arrays.asList("thumb", "avatar", "video", "mms");
	private HttpServer server;
	private String base;
	private final Map<String, List<Map<String, String>>> lists = new HashMap<String, List<Map<String, String>>>();
	private Map<String, String> live, version;
	private List<Map<String, String>> hosts;
	private final Map<String, Map<String, String>> members = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	private final List<String> favs = new ArrayList<String>(); // "uid|type|oid", newest first
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int seq = 100;

	public static StationServer start() {
		try {
			StationServer s = new StationServer();
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.base = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
			s.load();
			s.server.createContext("/", s);
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	private void load() throws Exception {
		JSONObject o = new JSONObject(new String(readAll(getClass().getResourceAsStream("/stationserver/seed.json")), "UTF-8"));
		for (String k : new String[] {"news", "video", "traffic", "official", "ad"}) {
			lists.put(k, maps(o.getJSONArray(k)));
		}
		live = map(o.getJSONObject("live"));
		hosts = maps(o.getJSONObject("live").getJSONArray("host"));
		version = map(o.getJSONObject("version"));
	}

	private List<Map<String, String>> maps(JSONArray a) throws Exception {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (int i = 0; i < a.length(); i++) {
			l.add(map(a.getJSONObject(i)));
		}
		return l;
	}

	// 字符串字段；相对的图片/媒体地址补上 base
	private Map<String, String> map(JSONObject j) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Iterator<?> it = j.keys(); it.hasNext();) {
			String k = (String) it.next(), s = j.optString(k);
			if (!(j.opt(k) instanceof JSONArray)) {
				m.put(k, URL_KEYS.contains(k) && !s.startsWith("http") ? base + s : s);
			}
		}
		return m;
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
		byte[] out;
		int code = 200;
		try {
			Map<String, String> p = new HashMap<String, String>();
			form(p, x.getRequestURI().getRawQuery());
			byte[] body = readAll(x.getRequestBody());
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) {
				multipart(p, body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			} else {
				form(p, new String(body, "UTF-8"));
			}
			if (path.endsWith(".php")) {
				out = api(v(p, "m"), p).toString().getBytes("UTF-8");
			} else if (files.containsKey(path)) {
				out = files.get(path);
				type = "application/octet-stream";
			} else if (path.matches(".+\\.(png|jpg)")) {
				out = png(path);
				type = "image/png";
			} else if (path.matches(".+\\.(apk|mp4|mp3)")) {
				out = ("stand-in " + path).getBytes("UTF-8");
				type = "application/octet-stream";
			} else {
				code = 404;
				out = new byte[0];
			}
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private JSONObject api(String m, Map<String, String> p) throws Exception {
		String id = v(p, "id"), type = v(p, "type"), uid = v(p, "userid").isEmpty() ? v(p, "uid") : v(p, "userid");
		int off = num(v(p, "offset"));
		Map<String, String> u = members.get(uid), it;
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		if (m.equals("index")) {
			JSONObject d = new JSONObject();
			String[] k = {"news", "news", "traffictext", "official", "video", "video", "ad", "ad"};
			for (int i = 0; i < k.length; i += 2) {
				d.put(k[i], arr(page(lists.get(k[i + 1]), 0)));
			}
			return ok(d);
		} else if (m.equals("newsShow") || m.equals("videoShow")) {
			return ok(arr(page(lists.get(m.equals("newsShow") ? "news" : "video"), off)));
		} else if (m.equals("newsdetails") || m.equals("videodetails") || m.equals("traffictextDetails")) {
			String t = m.equals("newsdetails") ? "2" : m.equals("videodetails") ? "3" : "1";
			if ((it = find(t, id)) == null) {
				return fail("no such item");
			}
			it = new LinkedHashMap<String, String>(it);
			it.put("iscollect", String.valueOf(favs.contains(uid + "|" + t + "|" + id)));
			// 新闻详情是数组，视频、路况详情是对象
			return ok(t.equals("2") ? arr(Collections.singletonList(it)) : new JSONObject(it));
		} else if (m.equals("getweixin_lk")) {
			it = byId(lists.get("official"), id);
			return it == null ? fail("no such item") : ok(new JSONObject(it));
		} else if (m.equals("traffictextShow")) {
			String want = v(p, "addtime");
			for (Map<String, String> r : lists.get("traffic")) {
				if (want.isEmpty() || day(r.get("addtime")).equals(day(want))) {
					l.add(r);
				}
			}
			return ok(arr(page(l, off)));
		} else if (m.equals("commentlist")) {
			for (Map<String, String> c : comments) {
				if (c.get("type").equals(type) && c.get("comment_id").equals(v(p, "comment_id"))) {
					Map<String, String> w = members.get(c.get("uid"));
					it = new LinkedHashMap<String, String>(c);
					it.put("nickname", w.get("nickname"));
					it.put("username", w.get("username"));
					it.put("avatar", w.get("avatar"));
					l.add(it);
				}
			}
			return ok(arr(page(l, off)));
		} else if (m.equals("addcomment")) {
			if (u == null) {
				return fail("unknown member");
			}
			it = item("id", "" + ++seq, "uid", uid, "type", type, "comment_id", v(p, "comment_id"), "content", v(p, "content"), "addtime", now());
			comments.add(0, it);
			return ok(new JSONObject(it));
		} else if (m.equals("collectlist")) {
			if (u == null) {
				return fail("unknown member");
			}
			for (String f : favs) {
				String[] s = f.split("\\|");
				if (s[0].equals(uid) && s[1].equals(type)) {
					it = new LinkedHashMap<String, String>(find(s[1], s[2]));
					it.put("type", s[1]);
					l.add(it);
				}
			}
			return ok(arr(page(l, off)));
		} else if (m.equals("addcollect") || m.equals("deletecollect")) {
			String f = uid + "|" + type + "|" + v(p, "oid");
			if (u == null || find(type, v(p, "oid")) == null || m.equals("deletecollect") && !favs.remove(f)) {
				return fail("cannot change the favourite");
			}
			if (m.equals("addcollect") && !favs.contains(f)) {
				favs.add(0, f);
			}
			return ok(new JSONObject());
		} else if (m.equals("menberlogin") || m.equals("saveMenber")) {
			String name = v(p, "username");
			for (Map<String, String> w : members.values()) {
				if (w.get("username").equals(name)) {
					if (m.equals("saveMenber")) {
						return fail("username taken");
					} else if (w.get("password").equals(v(p, "password"))) {
						return ok(arr(Collections.singletonList(pub(w))));
					}
				}
			}
			if (m.equals("menberlogin") || name.isEmpty()) {
				return fail(name.isEmpty() ? "no username" : "wrong username or password");
			}
			String nid = "" + (members.size() + 1);
			it = item("id", nid, "username", name, "password", v(p, "password"), "nickname", v(p, "nickname"),
					"tel", v(p, "tel"), "email", v(p, "email"), "avatar", base + "img/avatar.png");
			members.put(nid, it);
			return ok(arr(Collections.singletonList(pub(it))));
		} else if (m.equals("avatar_save") || m.equals("thumb_save")) {
			String key = m.equals("avatar_save") ? "avatar" : "thumb", url = v(p, key);
			if (u == null || !url.startsWith(base + "up/")) {
				return fail("no member or no file").put("status", "1");
			}
			u.put(key, url);
			return new JSONObject().put("success", "1").put("status", "0").put("msg", url);
		} else if (m.equals("traffictext_save")) {
			if (u == null) {
				return fail("unknown member");
			}
			it = item("id", "" + ++seq, "uid", uid, "nickname", u.get("nickname"), "avatar", u.get("avatar"), "addtime", now());
			for (String k : new String[] {"category", "district", "street", "typename", "title", "longlat", "thumb", "audio_time"}) {
				it.put(k, v(p, k));
			}
			lists.get("traffic").add(0, it);
			return ok(new JSONObject().put("id", it.get("id")));
		} else if (m.equals("version")) {
			return ok(arr(Collections.singletonList(version)));
		} else if (m.equals("getlive")) {
			it = new LinkedHashMap<String, String>(live);
			it.put("iscollect", String.valueOf(favs.contains(uid + "|4|" + live.get("id"))));
			return ok(new JSONObject(it).put("host", arr(hosts)));
		}
		return fail("unknown action " + m);
	}

	private Map<String, String> find(String type, String id) {
		if (type.equals("4")) {
			return live.get("id").equals(id) ? live : null;
		}
		int t = num(type);
		return t > 0 && t < TYPES.length ? byId(lists.get(TYPES[t]), id) : null;
	}

	private static Map<String, String> byId(List<Map<String, String>> l, String id) {
		for (Map<String, String> m : l) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static Map<String, String> item(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, String> pub(Map<String, String> member) {
		Map<String, String> m = new LinkedHashMap<String, String>(member);
		m.remove("password");
		return m;
	}

	private static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("success", "1").put("data", data);
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("success", "0").put("error_code", "1").put("msg", msg);
	}

	private static JSONArray arr(List<Map<String, String>> l) {
		JSONArray a = new JSONArray();
		for (Map<String, String> m : l) {
			a.put(new JSONObject(m));
		}
		return a;
	}

	private static List<Map<String, String>> page(List<Map<String, String>> l, int off) {
		int a = Math.min(Math.max(off, 0) * PAGE, l.size());
		return l.subList(a, Math.min(a + PAGE, l.size()));
	}

	// 参数: key, cx[key] 或 value[key]
	private static String v(Map<String, String> p, String k) {
		for (String n : new String[] {k, "cx[" + k + "]", "value[" + k + "]"}) {
			if (p.containsKey(n)) {
				return p.get(n);
			}
		}
		return "";
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// "2026-3-5" 与 "2026-03-05 08:00" 都化为 2026-03-05
	private static String day(String s) {
		String[] d = s.trim().split("[- ]");
		return d.length < 3 ? s : String.format("%04d-%02d-%02d", num(d[0]), num(d[1]), num(d[2]));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis()));
	}

	private static void form(Map<String, String> p, String s) throws IOException {
		if (s != null && !s.isEmpty()) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
	}

	// 文件部分存入 files，参数值为其地址
	private void multipart(Map<String, String> p, byte[] body, String boundary) throws IOException {
		for (String part : new String(body, "ISO-8859-1").split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			String name = attr(part, "name"), file = attr(part, "filename");
			if (h < 0 || name == null) {
				continue;
			}
			String val = part.substring(h + 4);
			byte[] b = (val.endsWith("\r\n") ? val.substring(0, val.length() - 2) : val).getBytes("ISO-8859-1");
			if (file == null) {
				p.put(name, new String(b, "UTF-8"));
			} else if (b.length > 0) {
				String f = "up/" + ++seq + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg");
				files.put(f, b);
				p.put(name, base + f);
			}
		}
	}

	private static String attr(String part, String a) {
		Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(part.substring(0, Math.max(part.indexOf("\r\n\r\n"), 0)));
		return m.find() ? m.group(1) : null;
	}

	// 每个图片名一张纯色 PNG
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 48; i++) {
			img.setRGB(i % 64, i / 64, name.hashCode() | 0x303030);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			o.write(b, 0, n);
		}
		in.close();
		return o.toByteArray();
	}
}
