/* Stand-in for the host's foundation exception: unchecked. */
package com.yantra.yfc.util;

public class YFCException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public YFCException(String message) {
		super(message);
	}
}
