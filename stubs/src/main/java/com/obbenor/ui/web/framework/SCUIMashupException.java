/* Stand-in for the host's mashup exception: a mashup that cannot be found or run. */
package com.obbenor.ui.web.framework;

public class SCUIMashupException extends SCUIException {

	private static final long serialVersionUID = 1L;

	public SCUIMashupException(String message, Throwable cause) {
		super(message, cause);
	}
}
