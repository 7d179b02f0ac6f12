package com.melriza.hsgjj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melriza.hsgjj.common.Base.GjjApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import gateway.Gateway;

/** Runs the app under Robolectric against the gateway stand-in on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTest {
	protected static Gateway gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = Gateway.fromFile("stubs/gateway/data.json");
		System.setProperty("gjj.gateway", "http://127.0.0.1:" + gateway.start(0));
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	/** Logs in as the data.json member with this ID number, as a successful login leaves the app. */
	public static void logIn(String certinum) {
		GjjApplication app = GjjApplication.getInstance();
		app.setUserId(certinum);
		app.setIdcardNum(certinum);
		app.setIsLogined(true);
		app.setUserName(gateway.findMember("certinum", certinum).get("accname").getAsString());
		app.setSurplusAccount(gateway.findMember("certinum", certinum).get("accnum").getAsString());
		app.setLoancontrnum(gateway.findMember("certinum", certinum).get("loancontrnum").getAsString());
		app.setCustid(gateway.findMember("certinum", certinum).get("custid").getAsString());
	}

	/** Lets the main looper run until the condition holds (xUtils answers on its own threads). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
