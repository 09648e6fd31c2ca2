package com.zenvatra.util;

public class PluginUtil {

	/**
	 * Pads value with padChar up to length, on the left when padLeft is true. A longer value is
	 * not cut.
	 */
	public static String addChar(String value, int length, String padChar, boolean padLeft) {
		StringBuilder sb = new StringBuilder(value == null ? "" : value);
		while(sb.length() < length) {
			if(padLeft) sb.insert(0, padChar);
			else sb.append(padChar);
		}
		return sb.toString();
	}
}
