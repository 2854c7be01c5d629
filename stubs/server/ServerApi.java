/*
 * Stand-in for the tracking service's REST API, which can't be had here: a small HTTP server on
 * this machine that answers the paths named by the app's strings (login, contracts,
 * devices/ID/positions, devices/ID/lastposition, password) from the accounts in dati.json.
 * Passwords arrive as the SHA-1 hex of the user's password; the session travels in the header
 * "Cookie: sessionId = ID;".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerApi {

	private static final Pattern SESSION = Pattern.compile("sessionId\\s*=\\s*([^;\\s]+)");
	private static final Pattern DEVICE = Pattern.compile("/api/devices/(\\d+)/(positions|lastposition)");

	private final HttpServer http;
	private final JSONArray accounts;
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

	/** Starts the server on 127.0.0.1 at the given port (0: a free one), with a fresh copy of the data. */
	public static ServerApi start(int port) throws IOException, JSONException {
		return new ServerApi(port);
	}

	private ServerApi(int port) throws IOException, JSONException {
		try (InputStream in = ServerApi.class.getResourceAsStream("dati.json")) {
			accounts = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("accounts");
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api/", exchange -> {
			try {
				answer(exchange);
			} catch (Exception e) {
				reply(exchange, 500, error("message", String.valueOf(e)));
			}
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = form(exchange);
		if (path.equals("/api/login")) {
			JSONObject account = account(form.get("login"));
			if (account == null || !sha1(account.getString("password")).equals(form.get("password"))) {
				reply(exchange, 401, error("code", "error.login.failed"));
				return;
			}
			String id = UUID.randomUUID().toString();
			synchronized (sessions) {
				sessions.put(id, account);
			}
			reply(exchange, 200, new JSONObject().put("sessionId", id).toString());
			return;
		}
		JSONObject account = session(exchange);
		if (account == null) {
			reply(exchange, 401, error("message", "Sessione non valida"));
			return;
		}
		JSONArray contracts = account.getJSONArray("contracts");
		Matcher device = DEVICE.matcher(path);
		if (path.equals("/api/contracts")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < contracts.length(); i++) {
				JSONObject c = contracts.getJSONObject(i);
				list.put(new JSONObject().put("deviceId", c.getLong("deviceId"))
						.put("isUnderTheft", c.getBoolean("isUnderTheft")).put("asset", c.getJSONObject("asset")));
			}
			reply(exchange, 200, new JSONObject().put("contract", list).toString());
		} else if (path.equals("/api/password")) {
			if (!sha1(account.getString("password")).equals(form.get("currentPassword"))) {
				reply(exchange, 403, error("message", "La password attuale non è corretta"));
				return;
			}
			account.put("password", form.get("newPassword"));
			reply(exchange, 204, null);
		} else if (device.matches()) {
			JSONObject contract = null;
			for (int i = 0; i < contracts.length(); i++)
				if (contracts.getJSONObject(i).getString("deviceId").equals(device.group(1)))
					contract = contracts.getJSONObject(i);
			if (contract == null)
				reply(exchange, 404, error("message", "Dispositivo sconosciuto"));
			else if (device.group(2).equals("positions"))
				reply(exchange, 200, new JSONObject().put("location", contract.getJSONArray("positions")).toString());
			else
				reply(exchange, 200, new JSONObject().put("property", properties(contract.getJSONObject("last"))).toString());
		} else {
			reply(exchange, 404, error("message", "Risorsa sconosciuta"));
		}
	}

	/** The last position as the service's list of properties. */
	private static JSONArray properties(JSONObject last) throws JSONException {
		return new JSONArray()
				.put(new JSONObject().put("key", "GPSLatitude").put("value", last.getDouble("latitude")))
				.put(new JSONObject().put("key", "GPSLongitude").put("value", last.getDouble("longitude")))
				.put(new JSONObject().put("key", "GPSSpeed").put("value", last.getDouble("speed")))
				.put(new JSONObject().put("key", "D_GPS_DATE").put("value", last.getString("dateTime")))
				.put(new JSONObject().put("address", last.getJSONObject("address")));
	}

	private JSONObject account(String username) throws JSONException {
		for (int i = 0; i < accounts.length(); i++)
			if (accounts.getJSONObject(i).getString("username").equals(username))
				return accounts.getJSONObject(i);
		return null;
	}

	private JSONObject session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher m = SESSION.matcher(cookie == null ? "" : cookie);
		synchronized (sessions) {
			return m.find() ? sessions.get(m.group(1)) : null;
		}
	}

	/** The parameters of the query string and of a form body. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static String error(String key, String value) {
		try {
			return new JSONObject().put("error", new JSONObject().put(key, value)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sha1(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%040x", new BigInteger(1, digest));
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, body == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
