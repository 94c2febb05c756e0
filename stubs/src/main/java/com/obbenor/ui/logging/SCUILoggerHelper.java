/* Stand-in for the host's logger helper: hands on to slf4j. */
package com.obbenor.ui.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SCUILoggerHelper {

	public static Logger getLogger(String name) {
		return LoggerFactory.getLogger(name);
	}
}
