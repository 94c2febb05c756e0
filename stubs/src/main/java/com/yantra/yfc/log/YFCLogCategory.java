/* Stand-in for the host's log category: hands on to slf4j; timers log at trace level. */
package com.yantra.yfc.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YFCLogCategory {

	private final Logger logger;

	private YFCLogCategory(Logger logger) {
		this.logger = logger;
	}

	public static YFCLogCategory instance(Class<?> type) {
		return instance(type.getName());
	}

	public static YFCLogCategory instance(String name) {
		return new YFCLogCategory(LoggerFactory.getLogger(name));
	}

	public boolean isEnabledFor(YFCLogLevel level) {
		return logger.isEnabledForLevel(level.level);
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public void debug(Object message) {
		logger.debug(String.valueOf(message));
	}

	public void error(Object message) {
		if (message instanceof Throwable) {
			logger.error(((Throwable) message).getMessage(), (Throwable) message);
		} else {
			logger.error(String.valueOf(message));
		}
	}

	public boolean isTimerEnabled() {
		return logger.isTraceEnabled();
	}

	public void beginTimer(String name) {
		logger.trace("begin {} at {} ms", name, System.currentTimeMillis());
	}

	public void endTimer(String name) {
		logger.trace("end {} at {} ms", name, System.currentTimeMillis());
	}
}
