/*
 * Reads organization data that the web session holds as XML and returns it to callers as DOM
 * elements, codes or JSON strings. Each public JSON method resolves the UI context from the
 * request and response and fetches an element from the session. It converts that element with
 * SCUIJSONUtils only when it is present and returns null otherwise. Three session attributes are
 * read here: the context organization list, the current context organization and the user's
 * organization. Nothing here writes them, so they must be stored in the session before these
 * methods are called.
 */
package com.obbenor.sbc.helpers;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sbc.core.utils.SBCSessionUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.yantra.yfc.dom.YFCElement;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SBCOrgContextHelper {

	public static String getContextOrgsJSON(HttpServletRequest request, HttpServletResponse response) {
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		// This attribute is cast straight to a DOM Element, while the other two attributes are
		// stored as YFCElement.
		Element contextOrgList = (Element) uiContext.getSession().getAttribute("ContextOrganizationList");
		
		if ( contextOrgList != null ) {
			return convertContextOrgsToJSON(contextOrgList, uiContext);
		}				
		
		return null;

	}
	
	/**
	 * The three convert methods all make the same call and differ only in which element they
	 * receive.
	 */
	private static String convertContextOrgsToJSON(Element contextOrgList, SCUIContext uiContext) {

		return SCUIJSONUtils.getJSONFromXML( contextOrgList, uiContext);
		
	}
	
		public static String getCurrentOrgJson(HttpServletRequest request, HttpServletResponse response) {
			SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
			// Unlike the other two JSON methods, the null check here only catches a missing
			// Organization element in the stored document, not a missing session attribute.
			Element currentContextOrg = getCurrentContextOrg(uiContext);
			
			if ( currentContextOrg != null ) {
				return convertCurrentContextOrgToJSON(currentContextOrg, uiContext);
			}				
			
			return null;

		}
		
		private static String convertCurrentContextOrgToJSON(Element currentContextOrg, SCUIContext uiContext) {

			return SCUIJSONUtils.getJSONFromXML( currentContextOrg, uiContext);
			
		}	
 public static String getUserOrgJson(HttpServletRequest request, HttpServletResponse response) {
	 	
			SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
			Element userOrg = getUserOrganization(uiContext);
			
			if ( userOrg != null ) {
				return convertUserOrgToJSON(userOrg, uiContext);
			}				
			
			return null;

		}
		
		private static String convertUserOrgToJSON(Element userOrg, SCUIContext uiContext) {

			return SCUIJSONUtils.getJSONFromXML( userOrg, uiContext);
			
		}


// Returns the currently selected org in the context toggle
public static Element getCurrentContextOrg(HttpServletRequest request, HttpServletResponse response) {

	SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
	return getCurrentContextOrg(uiContext);
	
}

	public static Element getCurrentContextOrg(SCUIContext uiContext) {
		YFCElement contextOrgYfcElement = (YFCElement) uiContext.getSession().getAttribute(
				"CurrentContextOrg");
		// The code climbs to the root of the owning document instead of using the stored element.
		// getElementsByTagName searches descendants only, so it never matches the root itself.
		// With no Organization descendant, item(0) returns null.
		Element elem = contextOrgYfcElement.getOwnerDocument().getDocument()
				.getDocumentElement();
		NodeList list = elem.getElementsByTagName("Organization");

		return (Element) list.item(0);
	}
	
	// user's organization stored in the session
	public static Element getUserOrganization(SCUIContext uiContext) {
		HttpSession session = uiContext.getSession();
		
		YFCElement currentOrganization = (YFCElement) session.getAttribute("CurrentOrganization");
		if (currentOrganization != null) {
			// The document's root is returned, not the stored element, so a nested stored element
			// yields its top-level ancestor.
			return currentOrganization.getOwnerDocument().getDocument()
					.getDocumentElement();
		}
		
		return null;
	}
	
	// user's organization code
	public static String getUserOrganizationCode(SCUIContext uiContext) {
		Element userOrgElement = SBCOrgContextHelper.getUserOrganization(uiContext);
		if (!SCUIUtils.isVoid( userOrgElement)) {
			return userOrgElement.getAttribute("OrganizationCode");
		}
		
		return null;
	}

	// organization in the context box
	public static String getContextOrganizationCode(SCUIContext uiContext) {
		// The code taken is that of the first Organization descendant chosen by
		// getCurrentContextOrg.
		return getCurrentContextOrg(uiContext).getAttribute("OrganizationCode");
	}

	// the org of that code in the session's context org list, null when none
	public static Element getOrganizationElemFromCode(SCUIContext uiContext, String orgCode) {
		Element contextOrgList = (Element) SBCSessionUtils.getObjFromSession(uiContext.getSession(),
				"ContextOrganizationList");
		// The OrganizationCode attribute of the list's Organization entries is compared with
		// orgCode. The list is read through SBCSessionUtils, whereas getContextOrgsJSON reads the
		// same attribute from the session directly.
		return SCXmlUtil.getElementByAttribute(contextOrgList, "/Organization", "OrganizationCode", orgCode);
	}
}
