/*
 * Replaces the incoming request with a Department query for the catalog organization of the user's
 * context. The catalog organization is read from the primary enterprise of the current context
 * organization. When that enterprise cannot be found, it falls back to the context organization
 * itself. The query asks for results ordered by DepartmentName, ascending.
 */
package com.obbenor.sbc.system.store;

import com.obbenor.sbc.helpers.SBCOrgContextHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *         This XAPI returns the department list of the catalog organization.
 *         The departments which are retrieved are sorted by name in ascending order.
 ********************************************************************************
 */
public class SBCGetStoreDepartmentList extends SCUIXAPIMashup {

	@Override
	public Element massageInput(Element inputElement,
			SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {

		String catalogOrgCode = null;
		Element currentOrgEle = SBCOrgContextHelper
				.getCurrentContextOrg(uiContext);
		String primaryEnt = currentOrgEle.getAttribute("PrimaryEnterpriseKey");

		Element primaryEntElement = SBCOrgContextHelper
				.getOrganizationElemFromCode(uiContext, primaryEnt);

		// isVoid covers a lookup that returned nothing, in which case the current organization's
		// own CatalogOrganizationCode is used.
		if (!YFCObject.isVoid(primaryEntElement)) {
			catalogOrgCode = primaryEntElement
					.getAttribute("CatalogOrganizationCode");
		} else {
			catalogOrgCode = currentOrgEle
					.getAttribute("CatalogOrganizationCode");
		}

		Document departmentDoc = YFCDocument.createDocument("Department")
				.getDocument();
		Element departmentEle = departmentDoc.getDocumentElement();
		// The returned element is the root of a newly created document, not the inputElement
		// passed in.
		departmentEle.setAttribute("OrganizationCode", catalogOrgCode);

		// Ordering the departments by name, ascending
		Element orderBy = departmentDoc.createElement("OrderBy");
		departmentEle.appendChild(orderBy);

		Element attr = departmentDoc.createElement("Attribute");
		orderBy.appendChild(attr);
		attr.setAttribute("Name", "DepartmentName");
		// Desc="N" makes the DepartmentName ordering ascending.
		attr.setAttribute("Desc", "N");

		return departmentEle;

	}
}
