package com.obbenor.sbc.core.utils;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sbc.core.SBCConstants;
import com.yantra.yfc.dom.YFCDocument;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

public class SBCSessionUtils {

	public static final String SESSION_ACTIVE_CHANGE_REQUEST = "ActiveChangeRequest";

	public static void setObjInSession(HttpSession session, String name, Object value) {
		session.setAttribute(name, value);
	}

	public static Object getObjFromSession(HttpSession session, String name) {
		return session.getAttribute(name);
	}

	/**
	 * Stores a copy of the org under the root of a document of its own, as a YFCElement:
	 * SBCOrgContextHelper.getCurrentContextOrg searches below that root. A null org leaves the root
	 * empty.
	 */
	public static void setCurrentContextOrgInSession(HttpSession session, Element org) {
		YFCDocument doc = YFCDocument.createDocument(SBCConstants.SESSION_CURRENT_CONTEXT_ORGANIZATION);
		if (org != null) {
			SCXmlUtil.importElement(doc.getDocument().getDocumentElement(), org);
		}
		setObjInSession(session, SBCConstants.SESSION_CURRENT_CONTEXT_ORGANIZATION, doc.getDocumentElement());
	}

	public static void setActiveChangeRequestInSession(HttpSession session, Element changeRequest) {
		setObjInSession(session, SESSION_ACTIVE_CHANGE_REQUEST, changeRequest);
	}
}
