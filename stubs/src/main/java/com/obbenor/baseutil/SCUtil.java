/* Stand-in for the host's base utilities: only the members this project calls. */
package com.obbenor.baseutil;

import com.yantra.yfc.util.YFCCommon;

public class SCUtil extends YFCCommon {

	/** Y, YES and TRUE, in any case, are true. */
	public static boolean isTrue(String value) {
		return "Y".equalsIgnoreCase(value) || "YES".equalsIgnoreCase(value) || "TRUE".equalsIgnoreCase(value);
	}
}
