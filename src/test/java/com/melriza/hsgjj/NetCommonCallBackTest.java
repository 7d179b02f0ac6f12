/*
 * Feeds NetCommonCallBack.onSuccess hand-built response bodies and records what reaches
 * onSuccessed. Payloads are sealed with Gateway.sm4Encrypt, the encryption the gateway uses. The
 * class runs under plain RobolectricTestRunner, so no gateway is started.
 */
package com.melriza.hsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melriza.hsgjj.common.Net.NetCommonCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** The envelope rule every screen rests on: only a zero __errcode hands the decrypted payload on. */
@RunWith(RobolectricTestRunner.class)
public class NetCommonCallBackTest {

	private String received;

	/**
	 * received is cleared first and read as soon as onSuccess returns, so a body that never
	 * reaches onSuccessed, or reaches it only later, yields null.
	 */
	private String deliver(String body) {
		received = null;
		new NetCommonCallBack<String>() {
			@Override
			public void onSuccessed(String result) {
				received = result;
			}
		}.onSuccess(body);
		return received;
	}

	@Test
	public void zeroErrcodeHandsOnTheDecryptedPayload() {
		String payload = "{\"recode\":\"000000\",\"msg\":\"成功\"}";
		assertEquals(payload, deliver("{\"__errcode\":\"0\",\"decryptResult\":\"" + Gateway.sm4Encrypt(payload) + "\"}"));
	}

	@Test
	public void otherEnvelopesReachNoScreen() {
		String sealed = Gateway.sm4Encrypt("{\"recode\":\"000000\"}");
		// A missing __errcode, a non-zero one, and a zero one whose decryptResult was not produced
		// by sm4Encrypt each deliver nothing.
		assertNull(deliver("{\"decryptResult\":\"" + sealed + "\"}"));
		assertNull(deliver("{\"__errcode\":\"1\",\"decryptResult\":\"" + sealed + "\"}"));
		assertNull(deliver("{\"__errcode\":\"0\",\"decryptResult\":\"bm90IHNtNA==\"}"));
	}
}
