/*
 * Encrypts text to Base64 and decrypts Base64 back to raw bytes with SEED, running both directions
 * through one buffered cipher helper. The key text is encoded in the same charset as the data.
 */
package com.zenvatra.support;

import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED-128 in ECB mode with PKCS#7 padding. The key is the key text's bytes, zero-padded or cut
 * to 16; cipher text travels as Base64.
 */
public class Crypto {

	public static String encrypt(String plain, String key, String charset) throws Exception {
		return new String(Base64.encodeBase64(process(true, plain.getBytes(charset), key, charset)), "US-ASCII");
	}

	public static byte[] decryptBytes(String cipherText, String key, String charset) throws Exception {
		return process(false, Base64.decodeBase64(cipherText.getBytes("US-ASCII")), key, charset);
	}

	private static byte[] process(boolean encrypt, byte[] data, String key, String charset) throws Exception {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine(), new PKCS7Padding());
		// Key bytes are cut or zero-filled to 16, so a 3-byte key gets 13 zero bytes appended.
		cipher.init(encrypt, new KeyParameter(Arrays.copyOf(key.getBytes(charset), 16)));
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		// doFinal adds or strips the PKCS#7 padding. The buffer is sized for the largest possible
		// output, so it is trimmed to the bytes actually written.
		len += cipher.doFinal(out, len);
		return Arrays.copyOf(out, len);
	}
}
