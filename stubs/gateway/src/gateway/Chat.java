/*
 * Stand-in codes for the online chat with the centre's agent (part of the gateway stand-in, not
 * the real server): getHisChatRec A0115, getMqttToken A0116, sendMsg A0117. It keeps each member's
 * chat history (seeded from data.json "chats") and publishes on the member's topic on the MQTT
 * broker named by gjj.mqtt (Paho), as the centre does. The agent is a person at the centre and is
 * not rebuilt: reply(certinum, text) (or GET /chat/reply?certinum=...&text=...) sends one reply.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Chat {
	private static final Map<Gateway, Chat> STATE = Collections.synchronizedMap(new WeakHashMap<Gateway, Chat>());

	private final Gateway g;
	private final AtomicLong ids = new AtomicLong(1000);
	/** certinum -> the chat's records, oldest first */
	private final Map<String, List<JsonObject>> history = new ConcurrentHashMap<String, List<JsonObject>>();
	private MqttClient client;

	private Chat(Gateway g) {
		this.g = g;
	}

	public static Chat of(Gateway g) {
		return STATE.get(g);
	}

	static void register(Gateway g) {
		Chat c = new Chat(g);
		STATE.put(g, c);
		if (g.data.has("chats"))
			for (Map.Entry<String, JsonElement> e : g.data.getAsJsonObject("chats").entrySet())
				for (JsonElement r : e.getValue().getAsJsonArray()) {
					JsonObject o = r.getAsJsonObject();
					c.add(e.getKey(), o.get("msg_type").getAsString(), o.get("msg_data").getAsString(),
							o.get("createtime").getAsString());
				}

		g.codes.put("A0116", r -> {
			JsonObject member = r.member();
			if (member == null)
				return Gateway.fail("100001", "请先登录");
			String certinum = member.get("certinum").getAsString();
			JsonObject data = new JsonObject();
			data.addProperty("serverId", broker());
			data.addProperty("clientId", "hsgjj_" + certinum);
			data.addProperty("mqttname", certinum);
			data.addProperty("mqttpasswd", sha256(certinum + ":" + member.get("pwd").getAsString()).substring(0, 12));
			data.addProperty("topic", topic(certinum));
			JsonObject o = Gateway.ok();
			o.add("data", data);
			return o;
		});

		g.codes.put("A0117", r -> {
			JsonObject member = r.member();
			if (member == null)
				return Gateway.fail("299998", "请先登录");
			String content = r.param("content").trim();
			if (content.isEmpty())
				return Gateway.fail("100003", "发送消息不能为空");
			JsonObject o = Gateway.ok();
			o.addProperty("data", c.send(member.get("certinum").getAsString(), "app2org", content));
			return o;
		});

		g.codes.put("A0115", r -> {
			JsonObject member = r.member();
			if (member == null)
				return Gateway.fail("100001", "请先登录");
			List<JsonObject> all = c.history(member.get("certinum").getAsString());
			int size = Integer.parseInt(r.param("size"));
			int current = Integer.parseInt(r.param("current"));
			// 第1页是最新的 size 条，页内按时间先后
			JsonArray datas = new JsonArray();
			synchronized (all) {
				int end = all.size() - (current - 1) * size;
				for (int i = Math.max(0, end - size); i < end; i++)
					datas.add(all.get(i));
			}
			JsonObject o = Gateway.ok();
			o.add("datas", datas);
			return o;
		});

		g.pages.put("/chat/reply", r -> ("ok " + c.reply(r.param("certinum"), r.param("text")) + "\n")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** The agent's reply to the member: stored in the history and published; returns its id. */
	public String reply(String certinum, String text) {
		return send(certinum, "reply", text);
	}

	/** The member's records, oldest first. */
	public List<JsonObject> history(String certinum) {
		return history.computeIfAbsent(certinum, k -> Collections.synchronizedList(new ArrayList<JsonObject>()));
	}

	private String send(String certinum, String msgType, String text) {
		JsonObject record = add(certinum, msgType, text, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonObject push = new JsonObject();
		push.addProperty("msg_type", msgType);
		push.addProperty("id", record.get("id").getAsString());
		push.addProperty("plat_user_name", certinum);
		push.addProperty("msg_data", text);
		push.addProperty("chat_id", record.get("chat_id").getAsString());
		publish(topic(certinum), push.toString());
		return record.get("id").getAsString();
	}

	private JsonObject add(String certinum, String msgType, String text, String createtime) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(ids.incrementAndGet()));
		o.addProperty("msg_type", msgType);
		o.addProperty("msg_data", text);
		o.addProperty("chat_id", "C" + certinum.substring(certinum.length() - 6));
		o.addProperty("createtime", createtime);
		history(certinum).add(o);
		return o;
	}

	private synchronized void publish(String topic, String payload) {
		try {
			if (client == null || !client.isConnected() || !client.getServerURI().equals(broker())) {
				if (client != null)
					client.close(true);
				client = new MqttClient(broker(), "hsgjj-centre-" + System.nanoTime(), new MemoryPersistence());
				MqttConnectOptions options = new MqttConnectOptions();
				options.setCleanSession(true);
				client.connect(options);
			}
			client.publish(topic, new MqttMessage(payload.getBytes(StandardCharsets.UTF_8)));
			Gateway.log("published on " + topic + ": " + payload);
		} catch (Exception e) {
			Gateway.log("could not publish on " + topic + " (" + broker() + "): " + e);
		}
	}

	static String topic(String certinum) {
		return "hsgjj/chat/" + certinum;
	}

	/** The broker: gjj.mqtt, as the app reads it; unset, mosquitto's default port here. */
	static String broker() {
		return System.getProperty("gjj.mqtt", "tcp://127.0.0.1:1883");
	}

	private static String sha256(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
