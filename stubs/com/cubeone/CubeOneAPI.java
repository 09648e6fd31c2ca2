// Stand-in for the CubeOne encryption API (see README): real AES under the two called members.
package com.cubeone;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Stand-in for the CubeOne encryption API, which no package registry serves. Only the two
 * members the client calls are here, and they really encrypt: AES/ECB/PKCS5Padding keyed by the
 * SHA-256 digest of the key text, cipher text as Base64. The five error bytes are set to "00000"
 * on success and start with '2' on failure. The type and the two reference arguments are not
 * used.
 */
public class CubeOneAPI {

	public static String coencbytes(byte[] data, int len, String key, int type, String a, String b, byte[] err) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data, 0, len);
			setError(err, "00000");
			return new String(Base64.encodeBase64(out), "US-ASCII");
		}catch(Exception e) {
			setError(err, "20001");
			return null;
		}
	}

	public static byte[] codecbyte(String data, String key, int type, String a, String b, byte[] err) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decodeBase64(data.getBytes("US-ASCII")));
			setError(err, "00000");
			return out;
		}catch(Exception e) {
			setError(err, "20002");
			return null;
		}
	}

	private static Cipher cipher(int opmode, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(opmode, new SecretKeySpec(digest, "AES"));
		return cipher;
	}

	private static void setError(byte[] err, String code) {
		if(err != null) System.arraycopy(code.getBytes(), 0, err, 0, Math.min(err.length, code.length()));
	}
}
