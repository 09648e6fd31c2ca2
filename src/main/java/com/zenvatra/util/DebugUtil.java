/*
 * Prints each entry of a map as "key = value" on standard output; a null map prints nothing.
 */
package com.zenvatra.util;

import java.util.Map;

public class DebugUtil {

	public static void printMap(Map<String, Object> m) {
		if(m == null) return;
		for(Map.Entry<String, Object> e : m.entrySet()) {
			System.out.println(e.getKey() + " = " + e.getValue());
		}
	}
}
