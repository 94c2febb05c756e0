/* Stand-in for the host's request-validation utilities: the context parameter that suppresses validation. */
package com.obbenor.security.dv.web;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.ServletContext;

public class SCUIWebValidationUtils {

	public static boolean suppressRequestValidation(ServletContext servletContext) {
		return SCUIUtils.isTrue(servletContext.getInitParameter("scui-suppress-request-validation"));
	}
}
