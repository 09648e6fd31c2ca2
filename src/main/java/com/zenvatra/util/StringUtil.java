package com.zenvatra.util;

public class StringUtil {

	/**
	 * Replaces every literal occurrence of from; null passes through.
	 */
	public static String replace(String src, String from, String to) {
		return src == null ? null : src.replace(from, to);
	}
}
