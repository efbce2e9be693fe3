// Stand-in for the SDK's platform server (payment, anti-addiction, real name), which can't be had here.
// It keeps per-uid state in memory and computes each answer from the request.
// Run alone: java stubs/PlatformServer.java 8090; tests and the example call start(0).
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {
	/** the daily seconds of an uid that is under age or not certified */
	public static int onlineTimeLimit = 3600;
	public static final Map<String, Integer> aliveSeconds = new ConcurrentHashMap<>();
	public static final Map<String, LocalDate> births = new ConcurrentHashMap<>();
	private static final AtomicInteger orders = new AtomicInteger();

	public static void main(String[] args) throws Exception {
		System.out.println("PlatformServer on port " + start(Integer.parseInt(args[0])));
	}

	/** @return the port it listens on */
	public static int start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
			}
			String answer;
			try {
				answer = answer(exchange.getRequestURI().getPath(), form);
			} catch (Exception e) {
				answer = reply(-1, quote(String.valueOf(e.getMessage())));
			}
			byte[] body = answer.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	private static String answer(String path, Map<String, String> form) throws Exception {
		String uid = form.get("uid");
		switch (path) {
		case "/pay/ini": {
			String param = new String(Base64.getDecoder().decode(form.get("param")), UTF_8);
			int cut = param.lastIndexOf(',');
			String fields = param.substring(0, cut);
			if (!md5(fields + "YOUR_PAY_SIGN_KEY").equals(param.substring(cut + 1))) return reply(-1, quote("sign error"));
			// game, channel, imei, system, version, uid, game_no, money, product, role, server, ext; uid is encoded twice
			String[] f = fields.split(",", -1);
			if (!births.containsKey(URLDecoder.decode(URLDecoder.decode(f[5], UTF_8), UTF_8)))
				return reply(-12, quote("Please complete real-name certification before paying"));
			return reply(0, "{\"data\":{\"o_num\":\"" + orders.incrementAndGet() + "\",\"3rdext\":" + quote(URLDecoder.decode(f[11], UTF_8)) + "},\"tp\":false}");
		}
		case "/user_health/alive":
			return reply(0, String.valueOf(aliveSeconds.merge(uid, Integer.parseInt(form.get("duration")), Integer::sum)));
		case "/user_health/refresh_limit": {
			LocalDate birth = births.get(uid);
			int limit = birth != null && !birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : onlineTimeLimit;
			int alive = aliveSeconds.getOrDefault(uid, 0);
			return reply(0, "{\"limit\":\"" + (limit > 0 && alive >= limit) + "\",\"online_time_limit\":" + limit
					+ ",\"today_alive\":" + alive + ",\"message\":" + quote("Daily limit " + limit / 60 + " minutes, played "
					+ alive / 60) + "}");
		}
		case "/user/certify": {
			String id = form.getOrDefault("id_card", "");
			if (uid == null || form.getOrDefault("name", "").isEmpty() || !id.matches("\\d{17}[\\dX]"))
				return reply(-1, quote("Invalid name or ID number"));
			births.put(uid, LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE));
			return reply(0, quote("certified"));
		}
		default:
			return reply(-1, quote("unknown path " + path));
		}
	}

	private static String reply(int code, String msg) {
		return "{\"code\":" + code + ",\"msg\":" + msg + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
	}
}
