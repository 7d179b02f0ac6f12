/*
 * Stand-in for the fund centre's gateway (not the real server): answers
 * /miapp/APPHS.<code>./gateway as the app's NetApi calls it, computing each answer from
 * data.json and its own state, sealed as the app reads it:
 * {"__errcode":"0","decryptResult":"<SM4 of the payload>"}.
 * Run: java gateway.Gateway [port] [data.json]
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.hsgjj.common.Util.AES;
import com.melriza.hsgjj.common.Util.gm.YBMAPSM4;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Gateway {

	/** One gateway code: computes the payload (recode, msg, result, ...) for a request. */
	public interface Code {
		JsonObject answer(Request request) throws Exception;
	}

	/** A page or file answered as it is (not sealed), by its path; null = 404. */
	public interface Page {
		byte[] answer(Request request) throws Exception;
	}

	/** A request: the query parameters, URL-decoded. */
	public class Request {
		public final String code;
		public final Map<String, String> params;

		Request(String code, Map<String, String> params) {
			this.code = code;
			this.params = params;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** An AES-encrypted parameter, decrypted. */
		public String aesParam(String name) {
			return aesDecrypt(param(name));
		}

		/** The JSON that getCommonYb sends as ybmapMessage. */
		public JsonObject yb() {
			String yb = param("ybmapMessage");
			return yb.isEmpty() ? new JsonObject() : JsonParser.parseString(yb).getAsJsonObject();
		}

		/** The member the app logged in as (openid = the user id, the ID number), or null. */
		public JsonObject member() {
			return findMember("certinum", param("openid"));
		}
	}

	public final JsonObject data;
	public final Map<String, Code> codes = new ConcurrentHashMap<String, Code>();
	/** Raw pages and files by path, e.g. /miapp/APPHS.APPDynamicNews.html/gateway */
	public final Map<String, Page> pages = new ConcurrentHashMap<String, Page>();
	private HttpServer server;

	public Gateway(JsonObject data) {
		this.data = data;
		// each group of codes registers itself here
		Messages.register(this);
		Chat.register(this);
		Loans.register(this);
		Queries.register(this);
		Info.register(this);
		Business.register(this);
		Members.register(this);
	}

	public static Gateway fromFile(String path) throws IOException {
		return new Gateway(JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject());
	}

	public JsonObject findMember(String field, String value) {
		for (JsonElement e : data.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			if (m.has(field) && m.get(field).getAsString().equals(value) && !value.isEmpty())
				return m;
		}
		return null;
	}

	/** Starts on 127.0.0.1:port (0 = a free port); returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static final Pattern PATH = Pattern.compile("/miapp/APPHS\\.(.+)\\./gateway");

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		if (pages.containsKey(path)) {
			byte[] body;
			try {
				body = pages.get(path).answer(new Request(path, query(exchange.getRequestURI().getRawQuery())));
			} catch (Exception e) {
				e.printStackTrace();
				body = null;
			}
			log(path + " -> " + (body == null ? "404" : body.length + " bytes"));
			if (body == null)
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 200, path.contains(".html") ? "text/html;charset=utf-8" : "application/octet-stream", body);
			return;
		}
		Matcher m = PATH.matcher(exchange.getRequestURI().getRawPath());
		Code code = m.matches() ? codes.get(m.group(1)) : null;
		if (code == null) {
			send(exchange, 404, "text/plain", "no such code".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
		JsonObject payload;
		try {
			payload = code.answer(new Request(m.group(1), params));
		} catch (Exception e) {
			e.printStackTrace();
			payload = fail("999999", "网关处理出错：" + e);
		}
		String text = new Gson().toJson(payload);
		log(m.group(1) + " " + params + " -> " + text);
		JsonObject envelope = new JsonObject();
		envelope.addProperty("__errcode", "0");
		envelope.addProperty("decryptResult", sm4Encrypt(text));
		send(exchange, 200, "application/json;charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw == null)
			return params;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** A success payload: recode 000000. */
	public static JsonObject ok() {
		return fail("000000", "成功");
	}

	public static JsonObject ok(JsonElement result) {
		JsonObject o = ok();
		o.add("result", result);
		return o;
	}

	public static JsonObject fail(String recode, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("recode", recode);
		o.addProperty("msg", msg);
		return o;
	}

	/** A {name, title, info} item as CommonBean reads it. */
	public static JsonObject item(String name, String title, Object info) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.addProperty("title", title);
		o.addProperty("info", String.valueOf(info));
		return o;
	}

	public static void log(String line) {
		System.out.println("[gateway] " + line);
	}

	public static String aesDecrypt(String text) {
		if (text == null || text.isEmpty())
			return "";
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return text;
		}
	}

	public static String sm4Encrypt(String text) {
		byte[] in = text.getBytes(StandardCharsets.UTF_8);
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
		cipher.init(true, new KeyParameter(YBMAPSM4.KEY.getBytes(StandardCharsets.UTF_8)));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		try {
			int len = cipher.processBytes(in, 0, in.length, out, 0);
			cipher.doFinal(out, len);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(out);
	}

	public static void main(String[] args) throws Exception {
		Gateway gateway = fromFile(args.length > 1 ? args[1] : "stubs/gateway/data.json");
		int port = gateway.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		log("listening on http://127.0.0.1:" + port);
	}
}
