/* Stand-in for the host's context helper: a UI context over the request and response. */
package com.obbenor.ui.web.framework.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIContextHelper {

	public static SCUIContext getUIContext(HttpServletRequest request, HttpServletResponse response) {
		return new SCUIContext(request, response);
	}
}
