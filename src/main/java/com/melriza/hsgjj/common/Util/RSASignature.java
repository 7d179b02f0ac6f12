/*
 * Signs UTF-8 text with SHA1withRSA using a Base64 PKCS#8 private key, and returns the signature
 * in Base64.
 */
package com.melriza.hsgjj.common.Util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * RSA 签名（SHA1withRSA，PKCS#8 Base64 私钥）
 */
public class RSASignature {

	/**
	 * @return Base64 签名；私钥不可用时为 ""
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The MIME decoder skips line breaks and other non-Base64 characters, so a wrapped key
			// body still decodes.
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			// Every failure, including null content, yields an empty string, so no exception
			// reaches the caller.
			return "";
		}
	}
}
