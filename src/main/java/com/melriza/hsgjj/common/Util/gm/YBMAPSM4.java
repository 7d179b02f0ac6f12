/*
 * Decodes the Base64 text, runs it through the padded buffered SM4 cipher in decrypt mode, and
 * returns the plaintext read as UTF-8. The cipher key is the UTF-8 bytes of KEY.
 */
package com.melriza.hsgjj.common.Util.gm;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 网关返回内容的国密 SM4 解密（ECB，PKCS7 填充，Base64 密文）
 */
public class YBMAPSM4 {
	public static final String KEY = "hsgjj-gateway-16";

	public String decrypt(String cipherText) throws Exception {
		byte[] in = Base64.getDecoder().decode(cipherText);
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
		cipher.init(false, new KeyParameter(KEY.getBytes(StandardCharsets.UTF_8)));
		// getOutputSize is only an upper bound. The real length is the sum returned by
		// processBytes and doFinal after the padding is stripped. A wrong key or bad padding makes
		// doFinal throw out of decrypt.
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		return new String(out, 0, len, StandardCharsets.UTF_8);
	}
}
