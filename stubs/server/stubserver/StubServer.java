// Stand-in for the app's server (Paths.HOST http://www.service.example/api.do, its track page and APK download,
// and its UDP heartbeat endpoint) and for the network music search (the two URLs in music/kuwo/KuwoManger).
// Written from the app's callers (url/MyUrl, url/SetResponse, the activities, udp/UdpSockUpData and
// udp/UdpSockDownData, music/kuwo). Accounts with their md5 password persist in a small JSON file; SMS codes
// are printed instead of sent. Console: "logout", "accounts", "places", "quit". HTTP: GET /stub/logout,
// /stub/places, /stub/code?phone=...
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
	// staCode values of this stand-in (222010 is the one the app answers with a forced logout)
	static final int ST_NO_ACCOUNT = 222001, ST_BAD_PASSWORD = 222002, ST_BAD_CODE = 222003, ST_CODE_EXPIRED = 222004,
			ST_PHONE_TAKEN = 222005, ST_BAD_ARG = 222006, ST_UNKNOWN = 222007, ST_BAD_SECRET = 222010;
	// Fields of the signed request beans, from the setters their callers use: one that is null is missing from
	// "arg" but still signed as the text "null" (MyUrl.MyPostAsyn, UrlTool.ParamSort).
	static final Map<String, String[]> SIGNED = new HashMap<String, String[]>();
	static {
		SIGNED.put("login", new String[] { "loginName", "imei" });
		SIGNED.put("upPwd", new String[] { "newPwd", "confirmPwd", "appCookie", "userId" });
		SIGNED.put("upAccount", new String[] { "appCookie", "userId", "nickName", "iconId", "wxHead" });
		SIGNED.put("addSerial", new String[] { "userId", "macId", "serial" });
		SIGNED.put("setRegistrationId", new String[] { "appCookie", "userId", "registrationId", "language" });
		SIGNED.put("sendPoiTaskAlias", new String[] { "userId", "appCookie", "receiNum", "addName", "x", "y" });
	}
	static final String[][] TRACKS = { { "稻香", "周杰伦" }, { "晴天", "周杰伦" }, { "红豆", "王菲" },
			{ "月亮代表我的心", "邓丽君" }, { "十年", "陈奕迅" }, { "江南", "林俊杰" }, { "吻别", "张学友" },
			{ "遇见", "孙燕姿" } };

	static class Account {
		int userId;
		String phone, nickName, iconId, pwdMd5, wxHead = "0", appCookie, registrationId, language, creatTime,
				lasLogiTime;
	}

	static class Store {
		int nextId = 10001;
		List<Account> accounts = new ArrayList<Account>();
	}

	static class SmsCode {
		String code, type;
		long expires;
	}

	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	private final Random random = new Random();
	private final File accountsFile, serialsFile;
	private final long codeTtlMs;
	private Store store = new Store();
	private final Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
	private final List<JsonObject> places = new ArrayList<JsonObject>();
	private final Map<Long, List<String>> tracks = new HashMap<Long, List<String>>();
	private HttpServer http;
	private DatagramSocket udp;
	private volatile SocketAddress lastSender;
	public volatile String version;
	public volatile boolean apkMissing;

	StubServer(File dataDir, File serialsFile, String version, long codeTtlMs) throws IOException {
		this.accountsFile = new File(dataDir, "accounts.json");
		this.serialsFile = serialsFile;
		this.version = version;
		this.codeTtlMs = codeTtlMs;
		if (accountsFile.isFile()) {
			store = gson.fromJson(new String(Files.readAllBytes(accountsFile.toPath()), StandardCharsets.UTF_8),
					Store.class);
		}
	}

	/** Starts on 127.0.0.1; a port of 0 takes a free one (see httpPort(), udpPort()). */
	public static StubServer start(int httpPort, int udpPort, File dataDir) throws IOException {
		return start(httpPort, udpPort, dataDir, new File(System.getProperty("stub.serials", "stubs/serials.txt")),
				System.getProperty("stub.version", "1.0"), 300);
	}

	public static StubServer start(int httpPort, int udpPort, File dataDir, File serials, String version,
			int codeTtlSeconds) throws IOException {
		StubServer s = new StubServer(dataDir, serials, version, codeTtlSeconds * 1000L);
		s.udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		s.http.createContext("/", ex -> s.handle(ex));
		s.http.start();
		Thread t = new Thread(() -> s.udpLoop(), "stub-udp");
		t.setDaemon(true);
		t.start();
		log("HTTP 127.0.0.1:" + s.httpPort() + ", UDP 127.0.0.1:" + s.udpPort() + ", 账号文件 " + s.accountsFile
				+ ", 版本 " + version);
		return s;
	}

	public void stop() {
		http.stop(0);
		udp.close();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int udpPort() {
		return udp.getLocalPort();
	}

	/** The SMS code last "sent" to a phone, or null. */
	public synchronized String smsCode(String phone) {
		SmsCode c = codes.get(phone);
		return c == null ? null : c.code;
	}

	public synchronized List<JsonObject> places() {
		return new ArrayList<JsonObject>(places);
	}

	static void log(String s) {
		System.out.println("[stub] " + s);
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "www.service.example:" + httpPort());
			if (path.equals("/api.do") && ex.getRequestMethod().equals("POST")) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(ex.getRequestBody(), body);
				Map<String, String> f = form(new String(body.toByteArray(), StandardCharsets.UTF_8));
				reply(ex, 200, "application/json", api(f.get("a"), f.get("m"), f.get("arg"), base).toString());
			} else if (path.equals("/r.s")) {
				reply(ex, 200, "application/json", search(q.get("all"), q.get("rn")));
			} else if (path.equals("/anti.s")) {
				String rid = q.get("rid");
				int i = trackIndex(rid);
				log("歌曲地址 rid=" + rid);
				reply(ex, i < 0 ? 404 : 200, "text/plain", i < 0 ? "res not found" : base + "/music/" + rid + ".wav");
			} else if (path.startsWith("/music/") && path.endsWith(".wav")
					&& trackIndex(path.substring(7, path.length() - 4)) >= 0) {
				// The stub answers every known track with a one-second sine tone generated on
				// request, where a real music service serves the recording itself; the pitch rises
				// 60 Hz per track index, so the eight tracks can be told apart by ear, e.g. index
				// 3 plays at 440 + 180 = 620 Hz.
				reply(ex, 200, "audio/wav", wav(440 + 60 * trackIndex(path.substring(7, path.length() - 4))));
			} else if (path.equals("/download/" + apkName()) && !apkMissing) {
				reply(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (path.equals("/app/voipTrackList")) {
				trackPage(ex, q);
			} else if (path.equals("/stub/logout")) {
				reply(ex, 200, "text/plain", sendLogout() ? "sent" : "no heartbeat yet");
			} else if (path.equals("/stub/places")) {
				reply(ex, 200, "application/json", gson.toJson(places()));
			} else if (path.equals("/stub/code")) {
				reply(ex, 200, "text/plain", String.valueOf(smsCode(q.get("phone"))));
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	static void reply(HttpExchange ex, int status, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				type + (type.startsWith("text") || type.endsWith("json") ? ";charset=utf-8" : ""));
		ex.sendResponseHeaders(status, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
	}

	static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("retCode", 1);
		r.addProperty("staCode", 0);
		r.addProperty("retDesc", "成功");
		return r;
	}

	static JsonObject fail(int staCode, String desc) {
		JsonObject r = new JsonObject();
		r.addProperty("retCode", 0);
		r.addProperty("staCode", staCode);
		r.addProperty("retDesc", desc);
		log("  -> 失败 " + staCode + " " + desc);
		return r;
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	synchronized JsonObject api(String a, String m, String arg, String base) throws IOException {
		log("api.do a=" + a + " m=" + m + " arg=" + arg);
		JsonObject p;
		try {
			p = JsonParser.parseString(arg).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail(ST_BAD_ARG, "参数错误");
		}
		if (m == null) {
			return fail(ST_UNKNOWN, "未知的请求");
		}
		String phone = str(p, "mobilePhone");
		switch (m) {
		case "askPhoneVeriCode": {
			if (phone == null || phone.isEmpty()) {
				return fail(ST_BAD_ARG, "请输入手机号");
			}
			String type = "1".equals(str(p, "smsType")) ? "1" : "0";
			if (type.equals("0") && byPhone(phone) != null) {
				return fail(ST_PHONE_TAKEN, "该手机号已注册");
			}
			if (type.equals("1") && byPhone(phone) == null) {
				return fail(ST_NO_ACCOUNT, "账号不存在");
			}
			SmsCode c = new SmsCode();
			c.code = String.format("%06d", random.nextInt(1000000));
			c.type = type;
			c.expires = System.currentTimeMillis() + codeTtlMs;
			codes.put(phone, c);
			log("短信 " + phone + " 验证码 " + c.code + (type.equals("0") ? " (注册" : " (找回密码") + ", " + codeTtlMs / 1000
					+ " 秒内有效)");
			return ok();
		}
		case "userRegister": {
			if (phone == null || phone.isEmpty() || str(p, "pwd") == null || !str(p, "pwd").equals(str(p, "confirmPwd"))) {
				return fail(ST_BAD_ARG, "两次输入的密码不一致");
			}
			if (!"1".equals(str(p, "isAccepteSrv"))) {
				return fail(ST_BAD_ARG, "请先同意用户协议");
			}
			if (byPhone(phone) != null) {
				return fail(ST_PHONE_TAKEN, "该手机号已注册");
			}
			JsonObject bad = useCode(phone, "0", str(p, "phoneVeriCode"));
			if (bad != null) {
				return bad;
			}
			Account ac = new Account();
			ac.userId = store.nextId++;
			ac.phone = phone;
			ac.nickName = str(p, "nickName") != null ? str(p, "nickName") : phone;
			ac.iconId = str(p, "iconId") != null ? str(p, "iconId") : "1";
			ac.pwdMd5 = str(p, "pwd");// md5 of the password, as RegisterActivity sends it
			ac.appCookie = cookie();
			ac.creatTime = now();
			store.accounts.add(ac);
			save();
			log("  注册 " + phone + " userId=" + ac.userId);
			return ok();
		}
		case "resetPwd": {
			String pwd = str(p, "pwd");
			if (phone == null || pwd == null || pwd.isEmpty() || !pwd.equals(str(p, "confirmPwd"))) {
				return fail(ST_BAD_ARG, "两次输入的密码不一致");
			}
			Account ac = byPhone(phone);
			if (ac == null) {
				return fail(ST_NO_ACCOUNT, "账号不存在");
			}
			JsonObject bad = useCode(phone, "1", str(p, "phoneVeriCode"));
			if (bad != null) {
				return bad;
			}
			// ForgotActivity sends the password as typed; taken as is if it already is an md5
			ac.pwdMd5 = pwd.matches("[0-9a-f]{32}") ? pwd : md5(pwd);
			save();
			log("  重置密码 " + phone);
			return ok();
		}
		case "getAppVersionInfo": {
			JsonObject r = ok();
			r.addProperty("verCode", version);
			r.addProperty("verName", version);
			r.addProperty("apkName", "hkzzx03a");
			r.addProperty("downloadUrl", base + "/download/" + (apkMissing ? "missing.apk" : apkName()));
			r.addProperty("apkSize", String.valueOf(apk().length));
			return r;
		}
		case "getTargetConfig": {
			if (byCookie(str(p, "appCookie")) == null) {
				return fail(ST_NO_ACCOUNT, "会话已失效，请重新登录");
			}
			JsonObject r = ok();
			r.addProperty("callCenterPhone", "4000000000");
			r.addProperty("srv1Ip", "127.0.0.1");
			r.addProperty("srv1Port", udpPort());
			return r;
		}
		}
		if (!SIGNED.containsKey(m)) {
			return fail(ST_UNKNOWN, "未知的请求");
		}
		// the rest are sent by a logged-in user
		Account ac = m.equals("login") ? byPhone(str(p, "loginName")) : byId(str(p, "userId"));
		if (ac == null && !m.equals("login")) {
			ac = byCookie(str(p, "appCookie"));
		}
		if (ac == null) {
			return fail(ST_NO_ACCOUNT, "账号不存在");
		}
		String secret = str(p, "appSecret");
		if (!sign(p, SIGNED.get(m), ac.pwdMd5).equals(secret)) {
			return m.equals("login") ? fail(ST_BAD_PASSWORD, "密码错误") : fail(ST_BAD_SECRET, "密码已修改，请重新登录");
		}
		switch (m) {
		case "login": {
			ac.lasLogiTime = now();
			save();
			JsonObject r = ok();
			r.addProperty("userId", ac.userId);
			r.addProperty("nickName", ac.nickName);
			r.addProperty("iconId", ac.iconId.matches("\\d+") ? Integer.parseInt(ac.iconId) : 1);
			r.addProperty("wxHead", ac.wxHead);
			r.addProperty("mobilePhone", ac.phone);
			r.addProperty("phone1", ac.phone);
			r.addProperty("appCookie", ac.appCookie);
			r.addProperty("macId", String.valueOf(ac.userId));
			r.addProperty("logstate", 1);
			r.addProperty("loginType", "0");
			r.addProperty("creatTime", ac.creatTime);
			r.addProperty("lasLogiTime", ac.lasLogiTime);
			r.addProperty("currentTime", ac.lasLogiTime);
			r.addProperty("SrvCardStatus", "0");
			r.addProperty("remainingDays", 365);
			log("  登录 " + ac.phone);
			return r;
		}
		case "upPwd":
			if (str(p, "newPwd") == null || !str(p, "newPwd").equals(str(p, "confirmPwd"))) {
				return fail(ST_BAD_ARG, "两次输入的密码不一致");
			}
			ac.pwdMd5 = str(p, "newPwd");// md5, as UpPassWordActivity sends it
			save();
			log("  修改密码 " + ac.phone);
			return ok();
		case "upAccount":
			ac.nickName = str(p, "nickName") != null ? str(p, "nickName") : ac.nickName;
			ac.iconId = str(p, "iconId") != null ? str(p, "iconId") : ac.iconId;
			ac.wxHead = str(p, "wxHead") != null ? str(p, "wxHead") : ac.wxHead;
			save();
			log("  资料 " + ac.phone + " 昵称=" + ac.nickName + " 头像=" + ac.iconId + " 微信=" + ac.wxHead);
			return ok();
		case "setRegistrationId":
			ac.registrationId = str(p, "registrationId");
			ac.language = str(p, "language");
			save();
			return ok();
		case "addSerial": {
			boolean qualified = serials().contains(str(p, "serial"));
			log("  设备 " + str(p, "macId") + " 序列号 " + str(p, "serial") + (qualified ? " 合格" : " 不在列表中"));
			JsonObject r = ok();
			r.addProperty("qualified", qualified ? "1" : "0");
			return r;
		}
		default: {// sendPoiTaskAlias
			JsonObject place = p.deepCopy();
			place.remove("appSecret");
			place.addProperty("user", ac.phone);
			places.add(place);
			log("  目的地 #" + places.size() + " 发给 " + str(p, "receiNum") + ": " + str(p, "addName") + " (经度 "
					+ str(p, "x") + ", 纬度 " + str(p, "y") + ") 来自 " + ac.phone);
			return ok();
		}
		}
	}

	/** md5(values of the other fields in name order + stored md5 of the password), as UrlTool.getAppSecret. */
	static String sign(JsonObject p, String[] fields, String pwdMd5) {
		TreeMap<String, String> t = new TreeMap<String, String>();
		if (fields != null) {
			for (String f : fields) {
				t.put(f, "null");
			}
		}
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			if (!e.getKey().equals("appSecret") && !e.getValue().isJsonArray()) {
				t.put(e.getKey(), e.getValue().isJsonNull() ? "null" : str(p, e.getKey()));
			}
		}
		StringBuilder b = new StringBuilder();
		for (String v : t.values()) {
			b.append(v);
		}
		return md5(b + pwdMd5);
	}

	JsonObject useCode(String phone, String type, String code) {
		SmsCode c = codes.get(phone);
		if (c == null || !c.type.equals(type) || !c.code.equals(code)) {
			return fail(ST_BAD_CODE, "验证码错误");
		}
		if (System.currentTimeMillis() > c.expires) {
			return fail(ST_CODE_EXPIRED, "验证码已过期，请重新获取");
		}
		codes.remove(phone);
		return null;
	}

	Account byPhone(String phone) {
		for (Account a : store.accounts) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	Account byId(String id) {
		for (Account a : store.accounts) {
			if (String.valueOf(a.userId).equals(id)) {
				return a;
			}
		}
		return null;
	}

	Account byCookie(String cookie) {
		for (Account a : store.accounts) {
			if (a.appCookie.equals(cookie)) {
				return a;
			}
		}
		return null;
	}

	String cookie() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder b = new StringBuilder();
		while (b.length() < 8) {// UdpSockUpData takes only an 8-character cookie
			b.append(chars.charAt(random.nextInt(chars.length())));
		}
		return b.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	void save() throws IOException {
		accountsFile.getParentFile().mkdirs();
		Files.write(accountsFile.toPath(), gson.toJson(store).getBytes(StandardCharsets.UTF_8));
	}

	Set<String> serials() throws IOException {
		Set<String> s = new HashSet<String>();
		if (serialsFile.isFile()) {
			for (String line : Files.readAllLines(serialsFile.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
					s.add(line.trim());
				}
			}
		}
		return s;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- music search, APK, track page

	static int trackIndex(String rid) {
		for (int i = 0; i < TRACKS.length; i++) {
			if (("MUSIC_" + (1001 + i)).equals(rid)) {
				return i;
			}
		}
		return -1;
	}

	/** Tracks whose title or artist matches every word of the query (or contains it). */
	static String search(String all, String rn) {
		log("搜索音乐 " + all);
		int max = rn != null && rn.matches("\\d+") ? Integer.parseInt(rn) : 20;
		String[] words = (all == null ? "" : all.trim()).split("\\s+");
		JsonArray list = new JsonArray();
		// The search covers only the eight fixed entries of TRACKS, not a catalogue, so any query
		// that matches none of those titles or artists returns TOTAL "0" and an empty abslist.
		for (int i = 0; i < TRACKS.length && list.size() < max; i++) {
			boolean hit = true;
			for (String w : words) {
				hit &= w.isEmpty() || w.contains(TRACKS[i][0]) || w.contains(TRACKS[i][1]) || TRACKS[i][0].contains(w)
						|| TRACKS[i][1].contains(w);
			}
			if (hit) {
				JsonObject o = new JsonObject();
				o.addProperty("MUSICRID", "MUSIC_" + (1001 + i));
				o.addProperty("NAME", TRACKS[i][0]);
				o.addProperty("ARTIST", TRACKS[i][1]);
				o.addProperty("MP3PATH", "");
				list.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("TOTAL", String.valueOf(list.size()));
		r.add("abslist", list);
		return r.toString();
	}

	/** One second of a sine tone, 8 kHz 16-bit mono WAV. */
	static byte[] wav(int hz) {
		int n = 8000;
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(2 * n);
		for (int i = 0; i < n; i++) {
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
		}
		return b.array();
	}

	String apkName() {
		return "hkzzx03a-" + version + ".apk";
	}

	/** A small zip standing in for the update package. */
	byte[] apk() throws IOException {
		// The update package is a zip holding one text entry and no AndroidManifest.xml, so
		// Android's package installer cannot parse it as it would a real APK; it is only good for
		// testing the download and its reported apkSize.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(o);
		z.putNextEntry(new ZipEntry("stand-in.txt"));
		z.write(("stand-in update package, version " + version).getBytes(StandardCharsets.UTF_8));
		z.close();
		return o.toByteArray();
	}

	/** The page MyUrl.GetTra names: secret = md5(curTime + uid + md5(password)). */
	synchronized void trackPage(HttpExchange ex, Map<String, String> q) throws IOException {
		Account ac = byId(q.get("uid"));
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>行车轨迹</title></head><body>";
		if (ac == null || !md5(q.get("curTime") + q.get("uid") + ac.pwdMd5).equals(q.get("secret"))) {
			log("轨迹页 uid=" + q.get("uid") + " 校验失败");
			reply(ex, 403, "text/html", html + "<h3>链接无效，请重新登录后再试</h3></body></html>");
			return;
		}
		StringBuilder b = new StringBuilder(html + "<h3>" + ac.nickName + " 的行车轨迹</h3>");
		List<String> rows = tracks.get((long) ac.userId);
		if (rows == null || rows.isEmpty()) {
			b.append("<p>暂无轨迹数据</p>");
		} else {
			b.append("<table border=\"1\"><tr><th>时间(UTC)</th><th>经度</th><th>纬度</th><th>速度</th><th>方向</th></tr>");
			for (String r : rows) {
				b.append(r);
			}
			b.append("</table>");
		}
		reply(ex, 200, "text/html", b.append("</body></html>").toString());
	}

	// ---------------------------------------------------------------- UDP

	void udpLoop() {
		byte[] buf = new byte[2048];
		while (!udp.isClosed()) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				udp.receive(dp);
				byte[] wire = new byte[dp.getLength()];
				System.arraycopy(buf, 0, wire, 0, wire.length);
				if (heartbeat(wire, dp.getSocketAddress())) {
					udp.send(down(5, dp.getSocketAddress()));// link ack
				}
			} catch (IOException e) {
				if (!udp.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Decodes a frame as UdpSockUpData builds it; prints it and keeps its position. */
	synchronized boolean heartbeat(byte[] wire, SocketAddress from) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 1; i < wire.length; i++) {// undo AA -> EF 45, EF -> EF 00
			if ((wire[i] & 0xff) == 0xef && i + 1 < wire.length && (wire[i + 1] == 0x45 || wire[i + 1] == 0)) {
				o.write(wire[++i] == 0x45 ? 0xaa : 0xef);
			} else {
				o.write(wire[i]);
			}
		}
		byte[] b = o.toByteArray();// the frame after 0xAA
		if (wire.length < 1 || (wire[0] & 0xff) != 0xaa || b.length < 20 || uint(b, 0, 2) != b.length) {
			log("UDP " + from + " 帧无效 (" + wire.length + " 字节)");
			return false;
		}
		int check = 0;
		for (int i = 0; i < b.length - 1; i++) {
			check ^= b[i];
		}
		long mac = uint(b, 7, 4);
		String cookie = new String(b, 11, 8, StandardCharsets.ISO_8859_1);
		int tlen = (int) uint(b, 19, 2), cmd = b[21] & 0xff, gps = 19 + tlen;
		StringBuilder s = new StringBuilder("UDP " + from + " io=" + (b[2] & 0xff) + " 首次=" + b[3] + " mac=" + mac
				+ " cookie=" + cookie + " cmd=" + cmd);
		if (tlen > 3) {
			s.append(" 数据=").append(new String(b, 22, tlen - 3, StandardCharsets.ISO_8859_1));
		}
		Account ac = byId(String.valueOf(mac));
		if (ac != null && ac.appCookie.equals(cookie)) {
			lastSender = from;
			s.append(" 账号=" + ac.phone);
		} else {
			s.append(" 未知会话");
		}
		if (gps + 26 < b.length) {
			double lng = (int) uint(b, gps + 1, 4) / 600000.0, lat = (int) uint(b, gps + 5, 4) / 600000.0;
			String time = String.format("20%02d-%02d-%02d %02d:%02d:%02d", b[gps + 13], b[gps + 14], b[gps + 15], b[gps + 16],
					b[gps + 17], b[gps + 18]);
			s.append(String.format(" 标志=0x%02x 经度=%.6f 纬度=%.6f 速度=%d 方向=%d 时间=%s", b[gps] & 0xff, lng, lat,
					uint(b, gps + 9, 2), uint(b, gps + 11, 2), time));
			if (lat != 0) {
				List<String> rows = tracks.get(mac);
				if (rows == null) {
					tracks.put(mac, rows = new ArrayList<String>());
				}
				rows.add(String.format("<tr><td>%s</td><td>%.6f</td><td>%.6f</td><td>%d</td><td>%d</td></tr>", time, lng,
						lat, uint(b, gps + 9, 2), uint(b, gps + 11, 2)));
				if (rows.size() > 100) {
					rows.remove(0);
				}
			}
		}
		log(s.append((byte) check == b[b.length - 1] ? " 校验正确" : " 校验错误").toString());
		return true;
	}

	static long uint(byte[] b, int off, int n) {
		long v = 0;
		for (int i = 0; i < n; i++) {
			v = (v << 8) | (b[off + i] & 0xff);
		}
		return v;
	}

	/** A frame as UdpSockDownData parses it: AA, length after AA, 2 spare bytes, sub-length 3, cmd, checksum. */
	static DatagramPacket down(int cmd, SocketAddress to) {
		byte[] f = { (byte) 0xaa, 0, 8, 0, 0, 0, 3, (byte) cmd, 0 };
		for (int i = 1; i < 8; i++) {
			f[8] ^= f[i];
		}
		return new DatagramPacket(f, f.length, to);
	}

	/** Sends command 3 (forced logout) to the sender of the last heartbeat of a session this server holds. */
	public boolean sendLogout() throws IOException {
		SocketAddress to = lastSender;
		if (to == null) {
			log("强制下线: 还没有收到心跳");
			return false;
		}
		udp.send(down(3, to));
		log("强制下线 (命令 3) 已发往 " + to);
		return true;
	}

	// ---------------------------------------------------------------- start command

	/**
	 * Args: [--http-port 80] [--udp-port 9300] [--data target/stub-server] [--serials stubs/serials.txt]
	 * [--version 1.0] [--code-ttl 300] [--apk-missing]; each also as a system property stub.NAME.
	 */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(System.out, true, "UTF-8"));
		Map<String, String> o = new LinkedHashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			o.put(args[i].replaceFirst("^--", ""),
					i + 1 < args.length && !args[i + 1].startsWith("--") ? args[++i] : "true");
		}
		for (String k : new String[] { "http-port", "udp-port", "data", "serials", "version", "code-ttl", "apk-missing" }) {
			if (!o.containsKey(k) && System.getProperty("stub." + k) != null) {
				o.put(k, System.getProperty("stub." + k));
			}
		}
		StubServer s = start(Integer.parseInt(opt(o, "http-port", "80")), Integer.parseInt(opt(o, "udp-port", "9300")),
				new File(opt(o, "data", "target/stub-server")), new File(opt(o, "serials", "stubs/serials.txt")),
				opt(o, "version", "1.0"), Integer.parseInt(opt(o, "code-ttl", "300")));
		s.apkMissing = Boolean.parseBoolean(opt(o, "apk-missing", "false"));
		log("命令: logout (强制下线), accounts, places, quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.equals("logout")) {
				s.sendLogout();
			} else if (line.equals("accounts")) {
				synchronized (s) {
					for (Account a : s.store.accounts) {
						log(a.userId + " " + a.phone + " " + a.nickName + " cookie=" + a.appCookie);
					}
				}
			} else if (line.equals("places")) {
				log(s.gson.toJson(s.places()));
			} else if (line.equals("quit")) {
				s.stop();
				return;
			} else if (!line.isEmpty()) {
				log("命令: logout, accounts, places, quit");
			}
		}
		Thread.currentThread().join();// stdin closed: keep serving
	}

	static String opt(Map<String, String> o, String k, String def) {
		return o.containsKey(k) ? o.get(k) : def;
	}
}
