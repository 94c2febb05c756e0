/* Stand-in for the host's UI context: the servlet request and response of one call. */
package com.obbenor.ui.web.framework.context;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SCUIContext {

	private final HttpServletRequest request;
	private final HttpServletResponse response;

	public SCUIContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public HttpSession getSession() {
		return request.getSession();
	}

	public ServletContext getServletContext() {
		return request.getServletContext();
	}

	public void setAttribute(String name, Object value) {
		request.setAttribute(name, value);
	}
}
