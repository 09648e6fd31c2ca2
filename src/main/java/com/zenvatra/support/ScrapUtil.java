package com.zenvatra.support;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.codec.binary.Base64;

/**
 * Helpers shared by the client, the parser and the captcha sound server.
 */
public class ScrapUtil {

	public static String getErrorStack(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static String isNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Escapes the characters that open markup or script in a request value; with allowHtml the
	 * value is left as it is.
	 */
	public static String removeXSS(String s, boolean allowHtml) {
		if(allowHtml) return s;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&#39;");
	}

	public static byte[] decodeBase64String(String b64, String charset) throws Exception {
		return Base64.decodeBase64(b64.getBytes(charset));
	}

	public static String encodeBase64String(byte[] b, String charset) throws Exception {
		return new String(Base64.encodeBase64(b), charset);
	}
}
