/*
 * Stand-in for the host's sign-in (POST UserId, EnterpriseCode): accepts a user of the back end's
 * data file and refuses any other, keeps the user's permissions and organization in the session,
 * lets the CSRF validator handle the login, runs the post-auth provider (whose refusal leaves no
 * signed-in user in the session) and answers
 * <Login ReturnStatus ErrorMessage Token/>. Context parameters scui-csrf-validator and
 * scui-post-auth-provider name the two classes.
 */
package com.obbenor.ui.web.platform.servlets;

import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.cred.WSCredential;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIPostAuthenticationProvider;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.security.SCUICSRFTokenValidator;
import com.yantra.backend.DataFileApi;
import com.yantra.yfc.dom.YFCElement;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import javax.security.auth.Subject;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SCUILoginServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** The session attribute that holds the signed-in user's id. */
	public static final String SESSION_USER = "UserId";

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// This stub reads no password and checks none, so any user id found in the data file signs
		// in; the host's sign-in authenticates the user's credentials.
		String userId = req.getParameter("UserId");
		Element login = SCXmlUtil.createDocument("Login").getDocumentElement();
		Element user = null;
		if (!SCUIUtils.isVoid(userId)) {
			Element userInput = SCXmlUtil.createDocument("User").getDocumentElement();
			userInput.setAttribute("Loginid", userId);
			user = DataFileApi.invoke("getUser", userInput, getServletContext());
		}
		if (user == null || !user.hasAttribute("Loginid")) {
			login.setAttribute("ReturnStatus", "N");
			login.setAttribute("ErrorMessage", "unknown_user");
			answer(resp, HttpServletResponse.SC_UNAUTHORIZED, login);
			return;
		}
		HttpSession session = req.getSession(true);
		session.setAttribute(SESSION_USER, userId);
		session.setAttribute(SCUIAuthorizationHelper.SESSION_PERMISSIONS,
				new HashSet<>(List.of(user.getAttribute("Permissions").split(" "))));
		Element orgInput = SCXmlUtil.createDocument("Organization").getDocumentElement();
		orgInput.setAttribute("OrganizationKey", user.getAttribute("OrganizationKey"));
		session.setAttribute("CurrentOrganization",
				new YFCElement(DataFileApi.invoke("getOrganization", orgInput, getServletContext())));

		SCUIContext uiContext = new SCUIContext(req, resp);
		SCUICSRFTokenValidator validator = (SCUICSRFTokenValidator) newFromParameter(getServletContext(),
				"scui-csrf-validator");
		validator.handleLogin(uiContext);
		req.setAttribute("SCUI_SECURITY_RESPONSE", new SCUISecurityResponse(true, null));
		ISCUIPostAuthenticationProvider provider = (ISCUIPostAuthenticationProvider) newFromParameter(
				getServletContext(), "scui-post-auth-provider");
		provider.init();
		Subject subject = new Subject();
		subject.getPublicCredentials().add(new WSCredential(userId));
		WSSubject.setCallerSubject(subject);
		SCUISecurityResponse response;
		try {
			response = provider.postAuthenticate(uiContext);
		} finally {
			WSSubject.setCallerSubject(null);
		}
		if (!response.getReturnStatus()) {
			session.removeAttribute(SESSION_USER);
		}
		login.setAttribute("ReturnStatus", response.getReturnStatus() ? "Y" : "N");
		login.setAttribute("ErrorMessage", SCUIUtils.isVoid(response.getErrorMessage()) ? "" : response.getErrorMessage());
		login.setAttribute("Token", String.valueOf(session.getAttribute(SCUICSRFTokenValidator.TOKEN)));
		answer(resp, HttpServletResponse.SC_OK, login);
	}

	/** An instance of the class that the context parameter names. */
	static Object newFromParameter(ServletContext servletContext, String parameter) {
		return SCUIMashupHelper.newInstance(servletContext.getInitParameter(parameter));
	}

	static void answer(HttpServletResponse resp, int status, Node xml) throws IOException {
		resp.setStatus(status);
		resp.setContentType("text/xml;charset=UTF-8");
		resp.getWriter().write(xml == null ? "" : SCXmlUtil.getString(xml));
	}
}
