/*
 * Exercises AESCipher from a main method: it decrypts a fixed ciphertext and Base64-decodes the
 * result, then sends one plaintext through encode and decode under three call variants, printing
 * each output, and finally decrypts and Base64-decodes another fixed ciphertext.
 */
package com.zenvatra.security.aes;

import org.apache.commons.codec.binary.Base64;

public class AesTest {

	public static void main(String[] args) throws Exception{

		String cryptKey = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";
		
		String enc = "A3UzJjsmWgZmqpvuOwDJtA==";
		
		String dec="";
		// If decryption throws, dec stays empty and the Base64 step below runs on an empty string.
		try{
			//1번 복호화 시도 (3 = ECB 모드)
			dec = AESCipher.decode(enc, cryptKey, 32, "UTF-8", 3);
		}catch(Exception e){
		}
		try{
			//2번 복호화 시도
			dec = new String ( Base64.decodeBase64(dec.getBytes("UTF-8")), "UTF-8");
		}catch(Exception e){
			//2번에서 실패하면 기본 문자셋으로 한번 더 시도한다
			try{
				// This fallback builds the string with the platform default charset instead of
				// UTF-8.
				dec = new String ( Base64.decodeBase64(dec.getBytes("UTF-8")));
			}catch(Exception ee){
			}
		}
		// The slashes make an empty result or surrounding whitespace visible in the output.
		System.out.println("/"+dec+"/");
		
		String key = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";
		
		String plainText = "0234아름다운635975";
		
		// 1. AES 256 UTF-8 CBC PKCS5Padding
		String encodeText = AESCipher.encode(plainText, key, 32);
		System.out.println("aes 256 UTF-8 CBC PKCS5Padding : " + encodeText);
		
		// Uses the same key and length argument as encode so the printed text can be compared with
		// plainText.
		String decodeText = AESCipher.decode(encodeText, key,32);
		System.out.println("aes 256 UTF-8 CBC PKCS5Padding : " + decodeText);
		
		// 2. AES 256 UTF-8 ECB NOPADDING
		encodeText = AESCipher.encode(plainText, key,32, 3);
		System.out.println("aes 256 UTF-8 ECB NOPADDING : " + encodeText);
		
		decodeText = AESCipher.decode(encodeText, key,32, 3);
		System.out.println("aes 256 UTF-8 ECB NOPADDING : " + decodeText);
		
		// 3. AES 256 EUC-KR ECB NOPADDING
		encodeText = AESCipher.encode(plainText, key,32, "EUC-KR", 3);
		System.out.println("aes 256 EUC-KR ECB NOPADDING : " + encodeText);
		
		decodeText = AESCipher.decode(encodeText, key,32, "EUC-KR", 3);
		System.out.println("aes 256 EUC-KR ECB NOPADDING : " + decodeText);
		
		encodeText = "N5LG8IVO+smxg2TC6xu+eQHf0apkob72GR96tOZE5Ro=";
		decodeText = AESCipher.decode(encodeText, key,32, 3);		
		// Unlike the first block, this has no try, so any failure here propagates out of main.
		decodeText = new String (Base64.decodeBase64(decodeText.getBytes("UTF-8")), "UTF-8");
		System.out.println("aes 256 UTF-8 ECB NOPADDING : " + decodeText);
	}

}
