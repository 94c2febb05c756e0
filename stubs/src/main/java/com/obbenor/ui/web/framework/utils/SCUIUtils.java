/* Stand-in for the host's UI utilities: only the members this project calls. */
package com.obbenor.ui.web.framework.utils;

import com.obbenor.baseutil.SCUtil;

import java.util.Objects;

public class SCUIUtils extends SCUtil {

	/** Y, YES and TRUE, in any case, are true. */
	public static boolean isTrue(String value) {
		return "Y".equalsIgnoreCase(value) || "YES".equalsIgnoreCase(value) || "TRUE".equalsIgnoreCase(value);
	}

	public static boolean equals(String a, String b) {
		return Objects.equals(a, b);
	}
}
