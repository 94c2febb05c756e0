/* Stand-in for the host's framework exception: unchecked, with named attributes. */
package com.obbenor.ui.web.framework;

import java.util.HashMap;
import java.util.Map;

public class SCUIException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> attributes = new HashMap<>();

	public SCUIException(String message) {
		super(message);
	}

	public SCUIException(String message, Throwable cause) {
		super(message, cause);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}
}
