/*
 * Menu servlet that post-processes the menu XML from SCUIIncludeMenuServlet, editing Active flags
 * in place and returning the same element it was given. isPermissionControlled decides which
 * entries get a permission check. Entries that are neither the VisualModeler entry nor
 * permission-controlled keep their Active value.
 */
package com.obbenor.sbc.core.servlets;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.servlets.SCUIIncludeMenuServlet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SBCIncludeMenuServlet  extends SCUIIncludeMenuServlet {

	private static final long serialVersionUID = -8825154620090507747L;

	public SBCIncludeMenuServlet() {
	}
	
//	The VisualModeler menu entry is deactivated unless its WebChannel URL is configured; other entries follow their permissions
	protected Element getMenuElement(Element menuElement, SCUIContext uiContext)
	{
		
		// getElementsByTagName matches Menu elements at any depth, so nested sub-menus are
		// processed too.
		NodeList menuElems = menuElement.getElementsByTagName("Menu");
 		if (!SCUIUtils.isVoid(menuElems)) {
 			for (int i=0; i<menuElems.getLength();i++)
				{
					Element menuElem = (Element) menuElems.item(i);
					
					// MenuKey is compared ignoring case. When the key matches but the URL
					// parameter is set, the entry falls through to the permission check like any
					// other.
					if(SCXmlUtils.getAttribute(menuElem, "MenuKey").equalsIgnoreCase("ItemsMenu_c118") 
							&& uiContext.getServletContext().getInitParameter("sterling-webchannel-visualmodeler-url") == null)
					{
							SCXmlUtils.setAttribute(menuElem, "Active", false);
					}
					else if (isPermissionControlled(menuElem)) {
						Element eResource = SCXmlUtils.getChildElement(
								menuElem, "Resource");
						if (!SCUIUtils.isVoid(eResource)) {
							String sResourceId = eResource.getAttribute("ResourceId");
							// Active becomes true or false from the user's permission on the
							// Resource's ResourceId.
							SCXmlUtils.setAttribute(menuElem, "Active", SCUIAuthorizationHelper.hasPermission(uiContext, sResourceId));
						}
					}					
				}
			}
		return menuElement;
	}

	/**
	 * True only when ResourceKey is non-void, a Resource child exists, and its
	 * IsPermissionControlled attribute reads as true.
	 */
	private boolean isPermissionControlled(Element menuElem)
	{
		String sResKey = menuElem.getAttribute("ResourceKey");
		if (!SCUIUtils.isVoid(sResKey))
		{
			Element eResource = SCXmlUtils.getChildElement(menuElem, "Resource");
			if (!SCUIUtils.isVoid(eResource)) {
				if (SCXmlUtils.getBooleanAttribute(eResource, "IsPermissionControlled")) {
					return true;
				}
			}		
		}
		return false;
	}
	
}
