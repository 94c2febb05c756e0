/* Stand-in for the host's log levels: each maps to an slf4j level. */
package com.yantra.yfc.log;

import org.slf4j.event.Level;

public enum YFCLogLevel {
	ERROR(Level.ERROR);

	final Level level;

	YFCLogLevel(Level level) {
		this.level = level;
	}
}
