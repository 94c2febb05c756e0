/* Stand-in for the host's request-validation helper: one instance kept on each servlet context. */
package com.obbenor.security.dv.web;

import javax.servlet.ServletContext;

public class SCUIWebValidationHelper {

	public static final String CONTEXT_ATTRIBUTE = SCUIWebValidationHelper.class.getName();

	public static synchronized SCUIWebValidationHelper getInstanceFor(ServletContext servletContext,
			ClassLoader loader) {
		Object helper = servletContext.getAttribute(CONTEXT_ATTRIBUTE);
		if (helper == null) {
			helper = new SCUIWebValidationHelper();
			servletContext.setAttribute(CONTEXT_ATTRIBUTE, helper);
		}
		return (SCUIWebValidationHelper) helper;
	}
}
