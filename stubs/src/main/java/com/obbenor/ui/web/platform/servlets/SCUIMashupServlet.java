/*
 * Stand-in for the host's mashup call (POST mashupId, body = input XML): needs a signed-in
 * session and a request that the CSRF validator passes (else 401 / 403). A mashup whose class is
 * an SCUIXAPIMashupAction gets its properties set from the request parameters and runs; any other
 * goes through SCUIMashupHelper.invokeMashup. Answers the output XML.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.security.SCUICSRFTokenValidator;
import com.obbenor.ui.web.platform.struts.SCUIXAPIMashupAction;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIMashupServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		HttpSession session = req.getSession(false);
		if (session == null || session.getAttribute(SCUILoginServlet.SESSION_USER) == null) {
			resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		SCUIContext uiContext = new SCUIContext(req, resp);
		SCUICSRFTokenValidator validator = (SCUICSRFTokenValidator) SCUILoginServlet
				.newFromParameter(getServletContext(), "scui-csrf-validator");
		if (!validator.validate(uiContext).getReturnStatus()) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		String mashupId = req.getParameter("mashupId");
		Document body = SCXmlUtil.createFromStream(req.getInputStream());
		Element input = body == null ? null : body.getDocumentElement();
		try {
			SCUIMashupMetaData metaData = SCUIMashupHelper.getMashupMetaData(mashupId, getServletContext());
			Object mashup = metaData.getClassName().isEmpty() ? null
					: SCUIMashupHelper.newInstance(metaData.getClassName());
			Object output;
			if (mashup instanceof SCUIXAPIMashupAction) {
				setProperties(mashup, req.getParameterMap());
				output = ((SCUIXAPIMashupAction) mashup).execute(input, uiContext);
			} else {
				output = SCUIMashupHelper.invokeMashup(mashupId, input, uiContext);
			}
			SCUILoginServlet.answer(resp, HttpServletResponse.SC_OK, (Element) output);
		} catch (RuntimeException e) {
			log("mashup " + mashupId + " failed", e);
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}
	}

	/** Calls setX(String) for each parameter X that has such a setter. */
	private static void setProperties(Object action, Map<String, String[]> parameters) {
		for (Method method : action.getClass().getMethods()) {
			String name = method.getName();
			if (name.length() > 3 && name.startsWith("set") && method.getParameterCount() == 1
					&& method.getParameterTypes()[0] == String.class) {
				String property = name.substring(3);
				String[] value = parameters.get(property);
				if (value == null) {
					value = parameters.get(Character.toLowerCase(property.charAt(0)) + property.substring(1));
				}
				if (value != null) {
					try {
						method.invoke(action, value[0]);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException("property_not_set: " + property, e);
					}
				}
			}
		}
	}
}
