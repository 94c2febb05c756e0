package com.obbenor.sbc.helpers;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sbc.core.SBCConstants;
import com.obbenor.sbc.core.utils.SBCSessionUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;

import org.w3c.dom.Element;

public class SBCMenuDataHelper {

	public static final String SESSION_ORG_MENU_DATA = "OrgMenuData";

	private static final String[][] CONFIG_GROUPS = {
			{ SBCConstants.CONFIG_CATALOG_GROUP, SBCConstants.CATALOG_ORG_CODE },
			{ SBCConstants.CONFIG_PRICING_GROUP, SBCConstants.PRICING_ORG_CODE },
			{ SBCConstants.CONFIG_INVENTORY_GROUP, SBCConstants.INVENTORY_ORG_CODE },
			{ SBCConstants.CONFIG_CAPACITY_GROUP, SBCConstants.CAPACITY_ORG_CODE } };

	/**
	 * Stores the menu data of the current context org in the session: its OrganizationCode, and per
	 * config group Y when the org is its own config org of that group, else N. With no current
	 * context org, nothing is stored.
	 */
	public static void setOrgMenuData(SCUIContext uiContext) {
		Element org = SBCOrgContextHelper.getCurrentContextOrg(uiContext);
		if (org == null) {
			return;
		}
		String orgCode = org.getAttribute(SBCConstants.ORGANIZATION_CODE);
		Element menuData = SCXmlUtil.createDocument("MenuData").getDocumentElement();
		menuData.setAttribute(SBCConstants.ORGANIZATION_CODE, orgCode);
		for (String[] group : CONFIG_GROUPS) {
			menuData.setAttribute(group[0], orgCode.equals(org.getAttribute(group[1])) ? "Y" : "N");
		}
		SBCSessionUtils.setObjInSession(uiContext.getSession(), SESSION_ORG_MENU_DATA, menuData);
	}
}
