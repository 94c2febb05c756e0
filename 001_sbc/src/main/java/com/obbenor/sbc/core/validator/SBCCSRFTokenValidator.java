/*
 * Extends the platform CSRF check with a fallback that uses a token kept in the session. When the
 * parent rejects a request, validate compares the request parameter or header named by the
 * session's token name against the session's token value, and passes on a match. handleLogin seeds
 * those two session attributes from the platform security token after login unless the mode is
 * NONE. validate also seeds them if either is missing.
 */
package com.obbenor.sbc.core.validator;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.platform.security.SCUICSRFTokenValidator;
import com.yantra.yfc.log.YFCLogCategory;

public class SBCCSRFTokenValidator extends SCUICSRFTokenValidator {
    
	private static final YFCLogCategory cat =YFCLogCategory.instance(SBCCSRFTokenValidator.class);	

	public SCUISecurityResponse validate(SCUIContext uiContext) {

		SCUISecurityResponse originalResponse = super.validate(uiContext);

		// A parent pass is returned as is, so the fallback only ever turns a rejection into a
		// pass.
		if (originalResponse.getReturnStatus()) {
			return originalResponse;
		}

		if (uiContext.getRequest().getSession(false).getAttribute("sc_csrf_token_name") == null
				|| uiContext.getRequest().getSession(false).getAttribute("sc_csrf_token_value") == null) {
			uiContext.getRequest().getSession(false).setAttribute("sc_csrf_token_name", "scCSRFToken");
			uiContext.getRequest().getSession(false).setAttribute("sc_csrf_token_value", uiContext.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN"));
		}

		String tokenName = (String) uiContext.getRequest().getSession(false).getAttribute("sc_csrf_token_name");
		String tokenValue = (String) uiContext.getRequest().getSession(false).getAttribute("sc_csrf_token_value");

		String valueInHeader = uiContext.getRequest().getHeader(tokenName);
		
		// Either a request parameter or a header under the token name may carry the token, and one
		// match is enough.
		if(tokenValue.equals(uiContext.getRequest().getParameter(tokenName)) || tokenValue.equals(valueInHeader)){
			// validation pass.
		} else {
			return originalResponse;
		}

		if (cat.isDebugEnabled()) {
			cat.debug("validated uri (token provided) : " + uiContext.getRequest().getRequestURI());
		}
		return new SCUISecurityResponse(true, null);
	}
	
	public void handleLogin(SCUIContext uiContext){
				
		super.handleLogin(uiContext);
		boolean validationEnabled;

		String validatorMode = uiContext.getServletContext().getInitParameter("scui-csrf-validator-request-method");
			
		// Unknown or missing modes fall back to ALL
		if (("NONE".equalsIgnoreCase(validatorMode)) || ("ALL".equalsIgnoreCase(validatorMode))
				|| ("POST".equalsIgnoreCase(validatorMode))) {
		} else {
			validatorMode = "ALL";
		}
		// The matches above ignore case, so "post" is upper-cased here to POST and keeps seeding
		// on. Only NONE, in any case, returns before seeding.
		validatorMode = validatorMode.toUpperCase();
		if ("NONE".equals(validatorMode)) {
			validationEnabled = false;
		} else
			validationEnabled = true;

		if (!validationEnabled) {
			return;
		}

		uiContext.getRequest().getSession(false).setAttribute("sc_csrf_token_name", "scCSRFToken");
		uiContext.getRequest().getSession(false).setAttribute("sc_csrf_token_value", uiContext.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN"));
	}

}
