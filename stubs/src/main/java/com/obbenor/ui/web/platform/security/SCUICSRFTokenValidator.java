/*
 * Stand-in for the host's CSRF validator: a random token put in the session at login, and a
 * request that carries it as parameter SCUI_CSRF_SECURITY_TOKEN passes.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

import java.util.UUID;

public class SCUICSRFTokenValidator {

	public static final String TOKEN = "SCUI_CSRF_SECURITY_TOKEN";

	public SCUISecurityResponse validate(SCUIContext uiContext) {
		Object token = uiContext.getSession().getAttribute(TOKEN);
		if (token != null && token.equals(uiContext.getRequest().getParameter(TOKEN))) {
			return new SCUISecurityResponse(true, null);
		}
		return new SCUISecurityResponse(false, "csrf_token_invalid");
	}

	public void handleLogin(SCUIContext uiContext) {
		uiContext.getSession().setAttribute(TOKEN, UUID.randomUUID().toString());
	}
}
