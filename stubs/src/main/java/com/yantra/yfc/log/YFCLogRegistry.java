/* Stand-in for the host's log context registry: entries go to slf4j's MDC of the current thread. */
package com.yantra.yfc.log;

import org.slf4j.MDC;

public class YFCLogRegistry {

	public static void add(String key, String value) {
		MDC.put(key, value);
	}

	public static void remove(String key, String value) {
		MDC.remove(key);
	}
}
