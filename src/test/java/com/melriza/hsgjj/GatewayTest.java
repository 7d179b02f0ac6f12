package com.melriza.hsgjj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.ui.MainActivity;
import com.melriza.hsgjj.ui.more.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gateway.Gateway;
import gateway.Members;

/** Runs the app under Robolectric against the gateway stand-in on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTest {
	/**
	 * One gateway is shared by every test in the class, so a test that changes its data must put
	 * the data back.
	 */
	protected static Gateway gateway;
	/** Debian's mosquitto, the chat's MQTT broker, on a free loopback port (gjj.mqtt). */
	protected static Process broker;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Port 0 asks the system for a free loopback port. The socket is closed again so that
		// mosquitto can bind the port.
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		// The broker's output goes to target/mosquitto.log, where a failed start can be read.
		broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(new File("target/mosquitto.log")).start();
		// This is set before any activity is built, so the app reads the broker's address.
		System.setProperty("gjj.mqtt", "tcp://127.0.0.1:" + port);
		// Polls until the broker accepts a connection: up to 101 tries, 50 ms apart, about 5 s in
		// all. It stops early if the process has already exited.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
				break;
			} catch (IOException e) {
				if (i == 100 || !broker.isAlive())
					throw new IllegalStateException("mosquitto did not start, see target/mosquitto.log", e);
				Thread.sleep(50);
			}
		}
		gateway = Gateway.fromFile("stubs/gateway/data.json");
		// start(0) picks a port of its own and returns it. The app reads the base URL from
		// gjj.gateway.
		System.setProperty("gjj.gateway", "http://127.0.0.1:" + gateway.start(0));
	}

	@AfterClass
	public static void stopGateway() throws InterruptedException {
		gateway.stop();
		broker.destroy();
		// Waiting for the broker to exit lets the next test class start its own broker.
		broker.waitFor();
	}

	/** Logs in as the data.json member with this ID number, through LoginActivity and the stand-in. */
	public static void logIn(String certinum) {
		// The user is cleared first, so the wait below passes only once this login has finished.
		GjjApplication.getInstance().setLoginUserId("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The password is read from this member's record in the gateway data.
		typeLogin(login, certinum, gateway.findMember("certinum", certinum).get("pwd").getAsString());
		try {
			waitUntil(() -> certinum.equals(GjjApplication.getInstance().getLoginUserId()));
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the captcha picture, reads its code (from the stand-in), types ID, password and code, clicks 登录. */
	public static void typeLogin(LoginActivity login, String certinum, String pwd) {
		// Captchas are keyed by device token, so the code read back is the one issued to this app.
		String device = GjjApplication.getInstance().getDeviceToken();
		ImageView picture = login.findViewById(R.id.img_yzm);
		try {
			// Both the picture and the gateway's captcha entry must exist before typing, or there
			// is no code to enter.
			waitUntil(() -> picture.getDrawable() != null && Members.of(gateway).captchas.containsKey(device));
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		((EditText) login.findViewById(R.id.et_username)).setText(certinum);
		((EditText) login.findViewById(R.id.et_password)).setText(pwd);
		((EditText) login.findViewById(R.id.et_imgyzm)).setText(Members.of(gateway).captchas.get(device));
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Starts the app, clicks the home row with this title (a string resource) and sets up the screen it starts. */
	public static <T extends Activity> T openFromHome(int titleRes) {
		return openFromHome(RuntimeEnvironment.getApplication().getString(titleRes));
	}

	/** Starts the app, clicks the home row with this title text and sets up the screen it starts. */
	public static <T extends Activity> T openFromHome(String title) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rows = main.findViewById(R.id.listview_common);
		// Each home row is a map whose "title" is a string resource id, so it is compared as
		// resolved text.
		for (int i = 0; i < rows.getCount(); i++) {
			int titleRes = (Integer) ((Map<?, ?>) rows.getItemAtPosition(i)).get("title");
			if (main.getString(titleRes).equals(title)) {
				rows.performItemClick(null, i, i);
				return started(main);
			}
		}
		throw new AssertionError("no home row " + title);
	}

	/** Sets up the activity that this one started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T started(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so each started activity can be
		// set up only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return (T) Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run until the condition holds (xUtils answers on its own threads). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 s. Each round first runs the main looper's queued
		// work and then checks the condition.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
