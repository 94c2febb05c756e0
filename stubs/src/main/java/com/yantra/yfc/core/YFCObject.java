/* Stand-in for the host's foundation class of the same name: only the members this project calls. */
package com.yantra.yfc.core;

import com.yantra.yfc.util.YFCCommon;

public class YFCObject extends YFCCommon {

	public static boolean isNull(Object o) {
		return o == null;
	}
}
