/* Stand-in for the host's UI utilities: only the members this project calls. */
package com.obbenor.ui.web.framework.utils;

import com.obbenor.baseutil.SCUtil;

import java.util.Objects;

public class SCUIUtils extends SCUtil {

	public static boolean equals(String a, String b) {
		return Objects.equals(a, b);
	}
}
