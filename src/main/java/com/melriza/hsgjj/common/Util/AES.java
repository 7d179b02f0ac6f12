/*
 * Encrypts text with AES in ECB mode with PKCS5 padding under a fixed key, and returns Base64.
 */
package com.melriza.hsgjj.common.Util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，结果为 Base64 文本
 */
public class AES {
	public static final String KEY = "hsgjj-app-aes-16";

	public String encrypt(String content) {
		if (content == null)
			content = "";
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key string's UTF-8 bytes are the key itself, so their count decides the AES key
			// size.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Setup and padding errors are rethrown unchecked, so callers see a runtime failure
			// rather than a null.
			throw new IllegalStateException(e);
		}
	}
}
