package com.zenvatra.security.aes;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES with the key text's bytes as key (keyLen bytes, 32 = AES-256) and Base64 text out. Mode 3
 * is ECB with zero-byte padding (1 to 16 zero bytes, stripped again by decode); any other mode
 * is CBC with PKCS5 padding and the first 16 key bytes as IV. Text is read in the given charset,
 * UTF-8 when none is given.
 */
public class AESCipher {

	public static final int MODE_ECB_NOPADDING = 3;

	private static final String DEFAULT_CHARSET = "UTF-8";

	public static String encode(String text, String key, int keyLen) throws Exception {
		return encode(text, key, keyLen, DEFAULT_CHARSET, 0);
	}

	public static String encode(String text, String key, int keyLen, int mode) throws Exception {
		return encode(text, key, keyLen, DEFAULT_CHARSET, mode);
	}

	public static String encode(String text, String key, int keyLen, String charset, int mode) throws Exception {
		byte[] data = text.getBytes(charset);
		if(mode == MODE_ECB_NOPADDING) {
			data = Arrays.copyOf(data, data.length + 16 - data.length % 16);
		}
		return new String(Base64.encodeBase64(cipher(Cipher.ENCRYPT_MODE, key, keyLen, charset, mode).doFinal(data)), "US-ASCII");
	}

	public static String decode(String text, String key, int keyLen) throws Exception {
		return decode(text, key, keyLen, DEFAULT_CHARSET, 0);
	}

	public static String decode(String text, String key, int keyLen, int mode) throws Exception {
		return decode(text, key, keyLen, DEFAULT_CHARSET, mode);
	}

	public static String decode(String text, String key, int keyLen, String charset, int mode) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, key, keyLen, charset, mode).doFinal(Base64.decodeBase64(text.getBytes("US-ASCII")));
		int len = data.length;
		if(mode == MODE_ECB_NOPADDING) {
			while(len > 0 && data[len - 1] == 0) len--;
		}
		return new String(data, 0, len, charset);
	}

	private static Cipher cipher(int opmode, String key, int keyLen, String charset, int mode) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes(charset), keyLen);
		SecretKeySpec spec = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher;
		if(mode == MODE_ECB_NOPADDING) {
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(opmode, spec);
		}else {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(opmode, spec, new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
		}
		return cipher;
	}
}
