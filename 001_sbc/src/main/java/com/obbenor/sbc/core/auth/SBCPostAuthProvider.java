package com.obbenor.sbc.core.auth;

import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.cred.WSCredential;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sbc.core.utils.SBCSessionUtils;
import com.obbenor.sbc.helpers.SBCMenuDataHelper;
import com.obbenor.sbc.helpers.SBCOrgContextHelper;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIPostAuthenticationProvider;
import com.obbenor.ui.web.framework.helpers.SCUILocalizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;

import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs after login. It fills the session with org context, IBMid, contact info, the active change
 * request and menu data, then returns the security response that the framework left in the
 * request.
 */
public class SBCPostAuthProvider implements ISCUIPostAuthenticationProvider {

	private static YFCLogCategory logger = YFCLogCategory.instance(SBCPostAuthProvider.class);

	@Override
	public void init() {
	}

	@Override
	public SCUISecurityResponse postAuthenticate(SCUIContext uiContext) {

		// Setting the response
		SCUISecurityResponse response = (SCUISecurityResponse) uiContext.getRequest().getAttribute(
				"SCUI_SECURITY_RESPONSE");

		// Any exception escaping these steps turns the response to false with the localized
		// Login_Fail message. This includes the cookie and session steps that run after the status
		// is set to true.
		try {
			// Get the session object
			HttpSession session = uiContext.getSession();

			// Get if the customer wants to use the current store locale
			String useStoreLocale = uiContext.getRequest().getParameter("useStoreLocale");

			// If the parameter is absent, any useStoreLocale flag already in the session is left
			// as it is.
			if (!SCUIUtils.isVoid(useStoreLocale)) {

				if (SCUIUtils.isTrue(useStoreLocale)) {
					// Set the flag to true in the session
					SBCSessionUtils.setObjInSession(session, "useStoreLocale", true);
				} else {
					// Set the flag to false in the session
					SBCSessionUtils.setObjInSession(session, "useStoreLocale", false);
				}
			}

			// This must run before setActiveChangeRequestInSession, which compares against the
			// context org stored here.
			this.setOrgContextDataInSession(session, uiContext);
						
			setIBMIDCredentials(uiContext);

			this.setUserContactInformation(uiContext, session);
			
			// The menu data is set after this step, so it sees the org that the active change
			// request may have switched to.
			this.setActiveChangeRequestInSession(session, uiContext);
			
			// Set the menu data in session.
			SBCMenuDataHelper.setOrgMenuData(uiContext);

			// Setting the status as true in the response object.
			response.setReturnStatus(true);

			String sHeader = uiContext.getRequest().getParameter("SBCHeader");
			SBCSessionUtils.setObjInSession(session, "SBCHeader", sHeader);

			SBCSessionUtils.setObjInSession(session, "ycp_who_ProgId", "Business_Center");

			// Remember the enterprise code used at login for one year
			String sEnterpriseCode = uiContext.getRequest().getParameter("EnterpriseCode");
			if (!SCUIUtils.isVoid(sEnterpriseCode)) {

				Cookie cookie = new Cookie("SBCLoginEnterpriseCode", sEnterpriseCode);
				// 365 * 24 * 60 * 60 = 31,536,000 seconds, which fits in an int.
				cookie.setMaxAge(365 * 24 * 60 * 60);
				uiContext.getResponse().addCookie(cookie);
			}

		} catch (Exception e) {
			// Setting the appropriate response information
			response.setReturnStatus(false);

			response.setErrorMessage(SCUILocalizationHelper.getString(uiContext, "Login_Fail"));
		}

		return response;
	}
	
	/*
	 * This method stores the logged in user's contact person info and email id in the session.
	 */
	private void setUserContactInformation(SCUIContext uiContext, HttpSession session) {
		
		// Nothing is stored when the mashup returns nothing, so earlier session values stay.
		Element outElem = (Element) SCUIMashupHelper.invokeMashup("contactPersonInfo_getUserHierarchy", null, uiContext);
		
		if(!SCUIUtils.isVoid(outElem)) {
			
			Element contactPersonInfo = SCXmlUtil.getChildElement(outElem, "ContactPersonInfo", true);
			
			String emailId = contactPersonInfo.getAttribute("EMailID");
			
			// This keeps the session email entry an empty string rather than null.
			if(SCUIUtils.isVoid(emailId)) {
				emailId = "";
			}
			
			/*
			 * Store the contact person info element and email id in session.  
			 */
			SBCSessionUtils.setObjInSession(session, "UserContactInformation", contactPersonInfo);
			SBCSessionUtils.setObjInSession(session, "ContactUserEmailId", emailId);
		}
	}
	
	@Override
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}
	
	/**
	 * This function does the following:
	 * 1. Get the current active change request.
	 * 2. Get the organization details.
	 * 3. If the organization is not the current one, switch the org.
	 * 4. Store the organization details in session.
	 * 5. Store the CR details in session.
	 * 
	 * @param session
	 * @param uiContext
	 */
	private void setActiveChangeRequestInSession(HttpSession session, SCUIContext uiContext) {
		
		// Only mashup failures are caught here. Other exceptions reach postAuthenticate and fail
		// the login.
		try{
		
			/*
			 * 1. Get the current active change request.
			 */
			Element changeRequestUserOutput = (Element)SCUIMashupHelper.invokeMashup("getActiveChangeRequest", null, uiContext);
			
			NodeList crUserElemList = changeRequestUserOutput.getElementsByTagName("ChangeRequestUser");
			
			// With no ChangeRequestUser, nothing is switched or stored. Otherwise only the first
			// entry is used.
			if(crUserElemList.getLength() <= 0){
				return;
			}
			
			Element changeRequestElem = SCXmlUtil.createDocument("ChangeRequest").getDocumentElement();
			
			changeRequestElem.setAttribute("ChangeRequestKey", ((Element)crUserElemList.item(0)).getAttribute("ChangeRequestKey"));
			
			Element changeRequestOutput = (Element)SCUIMashupHelper.invokeMashup("getChangeRequestDetailsForActivePanel", changeRequestElem, uiContext);
			
			Element changeProject = (Element)changeRequestOutput.getElementsByTagName("ChangeProject").item(0);
			
			/*
			 * 2. Get the organization details.
			 */
			
			Element orgInput = SCXmlUtil.createDocument("Organization").getDocumentElement();
			
			orgInput.setAttribute("OrganizationCode", changeProject.getAttribute("OrganizationCode"));
			
			Element orgList = (Element) SCUIMashupHelper.invokeMashup("sbccore_getOrganizationList", orgInput, uiContext);
			
			// The context org is read again on every pass, so after a switch the later entries are
			// compared against the new org.
			Iterator<Element> itr = SCXmlUtil.getChildren(orgList);
			while(itr.hasNext()){
				
				Element orgDetails = itr.next();
				
				Element contextOrgElement = SBCOrgContextHelper.getCurrentContextOrg(uiContext);
				
				// Orgs are matched by OrganizationKey here. Elsewhere in this class they are
				// matched by OrganizationCode. With no context org yet, the org is switched to.
				if(contextOrgElement == null || !SCUIUtils.equals(orgDetails.getAttribute("OrganizationKey"), contextOrgElement.getAttribute("OrganizationKey"))){
					
					// 4. Update the context org.
					Element subOrgElem = (Element) SCUIMashupHelper.invokeMashup("sbcPostLogin_getSubCatalogOrgList", null, uiContext);
				
					this.updateSubCatalogOrgForCurrentOrg(subOrgElem, orgDetails);

					SBCSessionUtils.setCurrentContextOrgInSession(session, orgDetails);
				}
			}
			
			
			
			/*
			 * 5. Store the CR details in Session
			 */
			
			YFCElement yfcElemCROut = SCUIPlatformUtils.getYFCElementFor(changeRequestOutput);
			
			YFCElement changeRequestYFCElem = yfcElemCROut.getChildElement("ChangeRequest");
			
			// By this point the context org may already have been switched, even though no change
			// request gets stored.
			if(SCUIUtils.isVoid(changeRequestYFCElem)){
				return;
			}
			
			SBCSessionUtils.setActiveChangeRequestInSession(session, changeRequestOutput);
			
		}catch(SCUIMashupException mashupEx){
			logger.error("Error invoking mashup to get active change request on login.");
			logger.error(mashupEx);
		}
		
	}
	
	/*
	 * This function does the following:
	 * 
	 * 1. Reads the existing current organization from the session.
	 * 2. Fetches the current context org and the list of sub catalog organizations.
	 * 3. Merges the newly found context org with the fetched information.
	 * 4. Updates the newly found context org with the fetched sub catalog organization.
	 * 5. Updates the existing current organization with the fetched sub catalog organization.
	 * 6. Stored the updated information in the session.
	 * 7. Sets the current organization in the session.
	 * 
	 */
	private void setOrgContextDataInSession(HttpSession session, SCUIContext uiContext){
		
		//1. Get the existing organization that was set in the session.
		YFCElement currentOrganization = (YFCElement)SBCSessionUtils.getObjFromSession(session, "CurrentOrganization");
				
		//2. Fetch the current context organization.
		Element currentContextOrgList = (Element) SCUIMashupHelper.invokeMashup("sbcPostLogin_getCurrentContextOrg", null, uiContext);
		// This may be null when the mashup returns no Organization child. mergeOutputElem and
		// step 7 allow for that, and step 9 then stores an empty context org.
		Element currentContextOrgElem = SCXmlUtil.getChildElement(currentContextOrgList, "Organization");

		//3. Get the information of the organizations that are currently available for the user.
		Element outputElem = (Element) SCUIMashupHelper.invokeMashup("sbcPostLogin_getOrganizationList", null, uiContext);
		
		//4. If there is an element for the current organization, add it to the organization list.
		mergeOutputElem(outputElem, currentContextOrgElem);
			
		//5. Get the list of available sub-catalog organizations.
		Element subOrgElem = (Element) SCUIMashupHelper.invokeMashup("sbcPostLogin_getSubCatalogOrgList", null, uiContext);
		
		//6. Merge the sub catalog and the organization list. Also update the current organization for the user.
		this.mergeSubCatalogOrg(outputElem, subOrgElem, currentOrganization);
		
		//7. Update the current context org.
		if(currentContextOrgElem != null){
			this.updateSubCatalogOrgForCurrentOrg(subOrgElem, currentContextOrgElem);
		}
		
		//8. Set the output back to the session.
		SBCSessionUtils.setObjInSession(session, "ContextOrganizationList", outputElem);
		
		//9. Set the user's current organization.
		SBCSessionUtils.setCurrentContextOrgInSession(session, currentContextOrgElem);
	}
	
	/*
	 * This function checks if the current organization exists or not in the list of organizations.
	 * If it isn't available there it adds it.
	 * 
	 */
	private void mergeOutputElem(Element outputElem, Element currentContextOrgElem){
		
		// Orgs are matched by OrganizationCode, and the current org is imported only when absent,
		// so the list holds it once.
		if(currentContextOrgElem != null){
					
			//Check if the organization is present in the organization list.
			Element currentOrgCheck = SCXmlUtil.getElementByAttribute(outputElem, "/Organization", "OrganizationCode", currentContextOrgElem.getAttribute("OrganizationCode"));
			
			if(currentOrgCheck == null){
				SCXmlUtil.importElement(outputElem, currentContextOrgElem);
			}
		}
	}
	
	/*
	 * 1. Gets the sub-catalog organization for the orgs in the organization list.
	 * 2. Also gets the sub-catalog organization for the pre-existing current organization.
	 */
	private void mergeSubCatalogOrg(Element outputElem, Element subOrgElem, YFCElement currentOrganization){
		
		// Each org in the list gets its sub-catalog flags set against the same sub-catalog list.
		Iterator itrOrg = SCXmlUtil.getChildren(outputElem);
			
		//While there are Organization elements in the XML.
		while(itrOrg.hasNext()){
		
			Element elemOrg = (Element)itrOrg.next();
			updateSubCatalogOrgForCurrentOrg(subOrgElem,elemOrg);
		}
		
		//Update the sub-catalog organization of the pre-existing current organization, if any.
		if(currentOrganization != null){
			updateSubCatalogOrgForCurrentOrg(subOrgElem,currentOrganization.getOwnerDocument().getDocument().getDocumentElement());
		}
	}
	
	
	/*
	 * This function reads the sub catalog orgs and sets the "IsSubCatalogOrg" flag
	 * on the organization element.
	 */
	private void updateSubCatalogOrgForCurrentOrg(Element subOrgElem, Element elemOrg){
		
		// SubCatalogOrganizationCode is always overwritten. With no match it becomes "".
		// IsSubCatalogOrg is only ever set to Y, never cleared. For example, an org whose code
		// matches no sub-catalog entry gets SubCatalogOrganizationCode="" and keeps any earlier
		// IsSubCatalogOrg.
		String sSubCatalogOrg = "";
		Iterator itrSubOrg = SCXmlUtil.getChildren(subOrgElem);
		
		while(itrSubOrg.hasNext()){
			
			Element elemSubOrg = (Element)itrSubOrg.next();
			
			if(SCUIUtils.equals(elemSubOrg.getAttribute("SubCatalogOrganizationCode"), elemOrg.getAttribute("OrganizationCode"))){
			
				elemOrg.setAttribute("IsSubCatalogOrg", "Y");
				sSubCatalogOrg = elemSubOrg.getAttribute("SubCatalogOrganizationCode");				
			}
		}
		
		elemOrg.setAttribute("SubCatalogOrganizationCode",sSubCatalogOrg);
	
	}
	
	/**
	 * The IBMid is stored only when both the DB property and the "prod" system property are true.
	 * If the property mashup fails, the value stays "N".
	 */
	private void setIBMIDCredentials(SCUIContext uiContext) {

		String isProdEnv = System.getProperty("prod");

		//Get the property setting from DB.
		String ibmidEnabled = "N";

		//call getProperty
		Element getPropertyInput = YFCDocument.createDocument("GetProperty").getDocument().getDocumentElement();
		getPropertyInput.setAttribute("PropertyName", "yfs.ibmid.authentication.enabled");
		Element getPropertyOutput = null;
		try {
			getPropertyOutput = (Element) SCUIMashupHelper.invokeMashup("getPropertyvalue", getPropertyInput, uiContext);
			ibmidEnabled = getPropertyOutput.getAttribute("PropertyValue");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A missing PropertyValue attribute gives an empty string, which counts as disabled.
		if (!SCUIUtils.isVoid(ibmidEnabled) && SCUIUtils.isTrue(ibmidEnabled) && !SCUIUtils.isVoid(isProdEnv) && SCUIUtils.isTrue(isProdEnv)) {
			try {
				String ibmid = null;
				Subject subject = WSSubject.getCallerSubject();
				if(subject != null)
				{
				Set publicCredentialSet = subject.getPublicCredentials(); 
				if (publicCredentialSet != null) 
				{
					// If several WSCredentials are present, the security name of the last one read
					// wins.
					Iterator i = publicCredentialSet.iterator(); 
					while (i.hasNext()) 
					{
						Object o = i.next(); 
						if (o instanceof WSCredential) 
						{
							WSCredential cred = (WSCredential)o; 
							try {
								ibmid = cred.getSecurityName();
							} catch (Exception e) {
								e.printStackTrace();
							} 
						} 
					}
					}
				}
				// When no name is found, any IBMid already in the session is kept.
				if(!SCUIUtils.isVoid(ibmid)){
					SBCSessionUtils.setObjInSession(uiContext.getSession(), "CURRENT_USER_IBMID", ibmid);
				}
			} catch (WSSecurityException e) {
				e.printStackTrace();
			} 
		}
	}

}
