package com.obbenor.sbc.core;

import com.obbenor.baseutil.SCUtil;
import com.yantra.yfc.log.YFCLogCategory;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Helper for the Cross Site Request Forgery (CSRF) validation of the Sterling
 * SDK. This class depends on SCUI internals.
 * 
 */
public class SBCCSRFHelper {

	public static final String TOKEN_NAME = "sc_csrf_token_name";
	public static final String TOKEN_VALUE = "sc_csrf_token_value";

	private static final YFCLogCategory cat = YFCLogCategory
			.instance(SBCCSRFHelper.class);

	/**
	 * Checks if SDK Security is enabled. Returns false when the request is not
	 * associated with a HttpSession.
	 */
	public static boolean isSecurityEnabled(HttpServletRequest request) {
		// getSession(false) never creates a session, so a request without one reports security as
		// disabled.
		HttpSession session = request.getSession(false);
		if (session == null) {
			return false;
		}
		return isSecurityEnabled(session.getServletContext(), null);
	}

	public static boolean isSecurityEnabledForGET(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null) {
			return false;
		}
		return isSecurityEnabled(session.getServletContext(), "GET");
	}

	public static boolean isSecurityEnabled(ServletContext servletContext,
			String method) {

		String validatorMode;
		boolean validationEnabled = true;
		boolean getValidationEnabled = true;

		// missing or unknown modes fall back to ALL
		validatorMode = servletContext
				.getInitParameter("scui-csrf-validator-request-method");

		// The match ignores case, so a null or unrecognised init parameter becomes "ALL", and
		// "post" is kept and upper-cased below. This also keeps toUpperCase from seeing null.
		if (!("NONE".equalsIgnoreCase(validatorMode))
				&& !("ALL".equalsIgnoreCase(validatorMode))
				&& !("POST".equalsIgnoreCase(validatorMode))) {
			validatorMode = "ALL";
		}

		validatorMode = validatorMode.toUpperCase();

		if ("NONE".equals(validatorMode)) {
			validationEnabled = false;
			getValidationEnabled = false;
		} else {
			validationEnabled = true;
			getValidationEnabled = true;
			if ("POST".equals(validatorMode)) {
				getValidationEnabled = false;
			}
		}

		// If the method equals the mode, validationEnabled is returned. Otherwise a GET under mode
		// POST or NONE returns false, and any other method, or no method, gets validationEnabled.
		if (!SCUtil.isVoid(method) && validatorMode.equalsIgnoreCase(method)) {
			return validationEnabled;

		} else if (!SCUtil.isVoid(method) && method.equalsIgnoreCase("GET")) {
			return getValidationEnabled;

		} else {
			return validationEnabled;
		}
	}

	public static void checkToken(HttpServletRequest request,
			HttpServletResponse response) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			// The token is registered once per session. Calls after that leave the existing
			// attributes as they are.
			if (session.getAttribute(TOKEN_NAME) == null) {
				registerToken(request, response, true);
			}
		}
	}

	/**
	 * Registers a token into session after checking if security is enabled and
	 * passed in override parameter. You can register a token using this method.
	 * 
	 * The check assumes Session is available ( i.e passed in HttpServletRequest
	 * is associated with a HttpSession).
	 * 
	 * If override is set to false, then this method checks if the token
	 * variables are already available and if so, it just returns.
	 */
	static void registerToken(HttpServletRequest request,
			HttpServletResponse res, boolean override) {
		// When security is off or there is no session, nothing is registered.
		if (!isSecurityEnabled(request))
			return;

		// With override false, tokens are written only if either attribute is missing. With
		// override true they are always rewritten.
		if (override
				|| request.getSession(false).getAttribute(TOKEN_NAME) == null
				|| request.getSession(false).getAttribute(TOKEN_VALUE) == null) {
			if (cat.isDebugEnabled()) {
				cat.debug("registering security tokens . . .");
			}

			request.getSession(false).setAttribute(TOKEN_NAME, "scCSRFToken");
			// The token name is fixed, and the value is copied from the session attribute
			// SCUI_CSRF_SECURITY_TOKEN. That attribute may be null if it was never set.
			request.getSession(false).setAttribute(
					TOKEN_VALUE,
					request.getSession().getAttribute(
							"SCUI_CSRF_SECURITY_TOKEN"));

		}
	}

}
