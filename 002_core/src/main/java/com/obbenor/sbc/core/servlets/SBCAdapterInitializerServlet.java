/*
 * Servlet whose only added work is at init: it asks SCUIWebValidationHelper for the instance tied
 * to this web app's servlet context and class loader, then lets HttpServlet finish the standard
 * init.
 */
package com.obbenor.sbc.core.servlets;

import com.obbenor.security.dv.web.SCUIWebValidationHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class SBCAdapterInitializerServlet extends HttpServlet {

	private static final long serialVersionUID = 6467508680620824152L;

	public SBCAdapterInitializerServlet() {
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		SCUIWebValidationHelper.getInstanceFor(config.getServletContext(),
				getClass().getClassLoader());
		super.init(config);
	}
}
