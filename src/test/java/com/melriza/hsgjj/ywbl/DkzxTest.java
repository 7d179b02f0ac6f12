/*
 * Tests the loan-consultation chat, which loads its history through a gateway request in pages of
 * 100 and gets live messages over an MQTT broker found at the gjj.mqtt system property.
 * DkzxActivity binds to MqttService through the IMqttService AIDL interface. The @Before method
 * wires that binding by hand for Robolectric, and the @After method disconnects it.
 * Chat.of(gateway) seeds history and sends agent replies, publish writes records to the member's
 * topic directly, and settle idles the main looper so broadcasts from the broker's thread reach
 * the list. Several tests replace A0115 or A0116 in gateway.codes and restore them in finally.
 */
package com.melriza.hsgjj.ywbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melriza.hsgjj.GatewayTest;
import com.melriza.hsgjj.IMqttService;
import com.melriza.hsgjj.MqttService;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.ZxzxBean;
import com.melriza.hsgjj.ui.more.DkzxActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import gateway.Chat;
import gateway.Gateway;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** 贷款咨询 (job 32): the chat with the centre's agent, over the stand-in and mosquitto. */
public class DkzxTest extends GatewayTest {
	/**
	 * Kept so that disconnect reaches the same service instance the activity bound to.
	 */
	private IBinder binder;

	/** Plays Android's part: the bind intent DkzxActivity sends resolves (manifest) to MqttService. */
	@Before
	public void serviceForBind() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.melriza.hsgjj.IMqttService").setPackage(app.getPackageName());
		ComponentName name = new ComponentName(app, MqttService.class);
		// Checks that the manifest resolves the bind action to MqttService, so the hand-made
		// binding matches what the app would get.
		assertEquals(name.getClassName(), app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
		binder = Robolectric.buildService(MqttService.class, bind).create().get().onBind(bind);
		// Robolectric hands this binder to any bindService with an equal intent instead of
		// starting the service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, binder);
	}

	@After
	public void disconnect() throws Exception {
		// Disconnects through the AIDL interface so no broker connection outlives the test.
		IMqttService.Stub.asInterface(binder).disconnect();
	}

	/** Logs in, opens the chat and waits until it is connected (to the broker) and shows the history. */
	static DkzxActivity openChat(String certinum, int history) throws InterruptedException {
		logIn(certinum);
		DkzxActivity chat = (DkzxActivity) YwblTest.open("贷款咨询");
		ListView list = chat.findViewById(R.id.formclient_listview);
		// Ready means a clientId stored in spn_user and a list holding exactly history rows; any
		// other count keeps the wait going until it times out.
		waitUntil(() -> !chat.getSharedPreferences("spn_user", 0).getString("clientId", "").isEmpty()
				&& list.getAdapter() != null && list.getAdapter().getCount() == history);
		settle();
		return chat;
	}

	/** Lets broadcasts from the broker's thread arrive. */
	static void settle() throws InterruptedException {
		// Six rounds of a 50 ms sleep and a looper idle, about 300 ms in all, repeated because a
		// broadcast can be posted after an earlier idle has run.
		for (int i = 0; i < 6; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What the pull-down gesture ends in: the frame hands the refresh to the screen's PtrHandler. */
	static void pullDown(DkzxActivity chat) throws Exception {
		PtrFrameLayout ptr = chat.findViewById(R.id.zxzx_ptr_flayout);
		// mPtrHandler is private to PtrFrameLayout; calling its onRefreshBegin skips simulating
		// the touch gesture.
		Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
		handler.setAccessible(true);
		((PtrHandler) handler.get(ptr)).onRefreshBegin(ptr);
	}

	static ZxzxBean row(DkzxActivity chat, int position) {
		ListView list = chat.findViewById(R.id.formclient_listview);
		// Negative positions count from the end: with 102 rows, -1 reads row 101.
		return (ZxzxBean) list.getAdapter().getItem(position < 0 ? list.getAdapter().getCount() + position : position);
	}

	static int rows(DkzxActivity chat) {
		return ((ListView) chat.findViewById(R.id.formclient_listview)).getAdapter().getCount();
	}

	static void send(DkzxActivity chat, String text) throws InterruptedException {
		int before = rows(chat);
		EditText input = chat.findViewById(R.id.formclient_text);
		input.setText(text);
		chat.findViewById(R.id.zxzx_formclient_btsend).performClick();
		// Exactly one new row, the sent message, is expected before settle lets any later
		// broadcast arrive.
		waitUntil(() -> rows(chat) == before + 1);
		settle();
	}

	/** The centre publishes these records on the member's topic. */
	static void publish(String certinum, JsonObject... records) throws Exception {
		// A separate client named test-centre with in-memory persistence. Each record goes out at
		// QoS 1, not retained, on hsgjj/chat/ followed by the id number, and the client
		// disconnects and closes afterwards.
		MqttClient centre = new MqttClient(System.getProperty("gjj.mqtt"), "test-centre", new MemoryPersistence());
		centre.connect();
		for (JsonObject record : records)
			centre.publish("hsgjj/chat/" + certinum, record.toString().getBytes(StandardCharsets.UTF_8), 1, false);
		centre.disconnect();
		centre.close();
	}

	/** The position of the last row the chat list has on screen. */
	static int lastShown(DkzxActivity chat) {
		return ((ListView) chat.findViewById(R.id.formclient_listview)).getLastVisiblePosition();
	}

	@Test
	public void sendThenTheAgentRepliesLive() throws Exception {
		// Tops the member's history up to 100 records so the first page is full; all may be larger
		// if more were seeded, and only the newest 100 are shown.
		for (int i = Chat.of(gateway).history(YwblTest.ZHANGSAN).size(); i < 100; i++)
			Chat.of(gateway).reply(YwblTest.ZHANGSAN, "第" + i + "条");
		int all = Chat.of(gateway).history(YwblTest.ZHANGSAN).size(), history = 100; // the newest page
		DkzxActivity chat = openChat(YwblTest.ZHANGSAN, history);
		assertEquals(Chat.of(gateway).history(YwblTest.ZHANGSAN).get(all - 1).get("msg_data").getAsString(), row(chat, -1).getMsg());
		// With 100 rows the last visible position is 99.
		assertEquals(history - 1, lastShown(chat)); // a chat shows its newest rows
		String passwd = chat.getSharedPreferences("spn_user", 0).getString("mqttpasswd", "");
		assertFalse(passwd.isEmpty());
		// Every log line under the activity's tag is scanned for the stored MQTT password.
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(DkzxActivity.TAG))
			assertFalse(log.msg, log.msg.contains(passwd)); // the MQTT password stays out of the log

		send(chat, "提前还款要带什么材料？");
		// The sent message is stored at index all, right after the old history, and its id becomes
		// the row's record id.
		JsonObject kept = Chat.of(gateway).history(YwblTest.ZHANGSAN).get(all);
		assertEquals("提前还款要带什么材料？", kept.get("msg_data").getAsString());
		assertEquals(kept.get("id").getAsString(), row(chat, -1).getRecordid());
		assertEquals("OUT", row(chat, -1).getMsgfrom());
		// There are 101 rows now, so the list shows position 100 last.
		assertEquals(history, lastShown(chat));

		// reply returns the new record's id. The reply arrives live as an IN row, giving 102 rows
		// with position 101 shown.
		String id = Chat.of(gateway).reply(YwblTest.ZHANGSAN, "请带身份证和借款合同到网点办理。");
		waitUntil(() -> rows(chat) == history + 2);
		settle();
		assertEquals(history + 2, rows(chat));
		assertEquals("请带身份证和借款合同到网点办理。", row(chat, -1).getMsg());
		assertEquals("IN", row(chat, -1).getMsgfrom());
		assertEquals(id, row(chat, -1).getRecordid());
		assertEquals(history + 1, lastShown(chat));

		// 第二条的回显走连接后的通道，发出的消息仍在屏幕上，只一次
		send(chat, "好的");
		// Exactly one row per send, so 103 rows.
		assertEquals(history + 3, rows(chat));
		assertEquals("好的", row(chat, -1).getMsg());
	}

	@Test
	public void pullingDownPrependsOlderPagesUntilNoneAreLeft() throws Exception {
		// The asserts assume LISI has no other history. The opening page holds the newest 100, 第6条
		// to 第105条, so the pull-down prepends the remaining 5.
		for (int i = 1; i <= 105; i++)
			Chat.of(gateway).reply(YwblTest.LISI, "第" + i + "条");
		DkzxActivity chat = openChat(YwblTest.LISI, 100);
		assertEquals("第6条", row(chat, 0).getMsg());

		pullDown(chat);
		waitUntil(() -> rows(chat) == 105);
		assertEquals("第1条", row(chat, 0).getMsg());
		assertEquals("第105条", row(chat, -1).getMsg());

		// Lets the first refresh settle before the second pull. That pull finds no older records
		// and only shows a toast, leaving 105 rows.
		settle();
		pullDown(chat);
		waitUntil(() -> "已经没有更多咨询记录了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(105, rows(chat));
	}

	@Test
	public void aMessageIdSeenBeforeIsNotShownAgain() throws Exception {
		// history is the on-screen count, at most one page of 100.
		int all = Chat.of(gateway).history(YwblTest.ZHANGSAN).size(), history = Math.min(all, 100);
		DkzxActivity chat = openChat(YwblTest.ZHANGSAN, history);
		// A copy of the newest history record, marked as a reply to this member, is published
		// twice; its id has been seen, so no row is added.
		JsonObject old = Chat.of(gateway).history(YwblTest.ZHANGSAN).get(all - 1).deepCopy();
		old.addProperty("plat_user_name", YwblTest.ZHANGSAN);
		old.addProperty("msg_type", "reply");
		// the centre pushes a record of the history once more, first and second after connecting
		publish(YwblTest.ZHANGSAN, old, old);
		settle();
		assertEquals(history, rows(chat));

		// A reply with a new id still adds exactly one row.
		Chat.of(gateway).reply(YwblTest.ZHANGSAN, "还有其他问题吗？");
		waitUntil(() -> rows(chat) == history + 1);
		settle();
		assertEquals(history + 1, rows(chat));
		assertNotNull(row(chat, -1).getRecordid());
		assertEquals("还有其他问题吗？", row(chat, -1).getMsg());

		// the member rated the agent: the centre echoes the rating, the chat thanks them
		JsonObject rated = old.deepCopy();
		// Prefixing 9 gives an id not yet seen. msg_type app2org with msg_cmd score makes the chat
		// show its thanks without adding a row.
		rated.addProperty("id", "9" + old.get("id").getAsString());
		rated.addProperty("msg_type", "app2org");
		rated.addProperty("msg_cmd", "score");
		rated.addProperty("msg_data", "[5]");
		publish(YwblTest.ZHANGSAN, rated);
		waitUntil(() -> "您已完成评价，感谢您对我们服务的支持！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(history + 1, rows(chat));
	}

	@Test
	public void aHistoryFirstRefusedComesWithThePullDown() throws Exception {
		Gateway.Code his = gateway.codes.get("A0115");
		AtomicInteger refused = new AtomicInteger();
		// Replaces A0115 with a handler that refuses every history request and counts them; it is
		// restored in finally whether or not the wait succeeds.
		gateway.codes.put("A0115", r -> {
			refused.incrementAndGet();
			return Gateway.fail("999999", "系统繁忙");
		});
		DkzxActivity chat;
		try {
			logIn(YwblTest.ZHANGSAN);
			chat = (DkzxActivity) YwblTest.open("贷款咨询");
			waitUntil(() -> refused.get() == 2); // on opening and once connected
			settle();
		} finally {
			gateway.codes.put("A0115", his);
		}
		List<JsonObject> all = Chat.of(gateway).history(YwblTest.ZHANGSAN);
		// With A0115 answering again, the pull-down loads the newest page, min(size, 100) rows
		// ending with the last record.
		pullDown(chat);
		waitUntil(() -> rows(chat) == Math.min(all.size(), 100));
		assertEquals(all.get(all.size() - 1).get("msg_data").getAsString(), row(chat, -1).getMsg());
	}

	@Test
	public void aReplyOnTheSecondOfSeveralTopicsArrives() throws Exception {
		Gateway.Code token = gateway.codes.get("A0116");
		gateway.codes.put("A0116", r -> {
			JsonObject o = token.answer(r);
			JsonObject data = o.getAsJsonObject("data");
			// Turns the topic into a |-separated list with a notice topic first, the member's
			// topic second and a trailing separator; a reply on the member's topic must still
			// arrive.
			data.addProperty("topic", "hsgjj/notice|" + data.get("topic").getAsString() + "|");
			return o;
		});
		DkzxActivity chat;
		// Counted before opening, since no record is added until the reply.
		int history = Math.min(Chat.of(gateway).history(YwblTest.ZHANGSAN).size(), 100);
		try {
			chat = openChat(YwblTest.ZHANGSAN, history);
		} finally {
			gateway.codes.put("A0116", token);
		}
		Chat.of(gateway).reply(YwblTest.ZHANGSAN, "您的贷款已放款。");
		waitUntil(() -> rows(chat) == history + 1);
		assertEquals("您的贷款已放款。", row(chat, -1).getMsg());
	}
}
