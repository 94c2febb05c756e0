/*
 * Adds a query filter to the base configuration task lookup so that users without the SBCSAM00001
 * permission do not get the task whose ConfigTaskID is SBCSystemApplications, while users with it
 * get the input unchanged.
 */
package com.obbenor.sbc.shared.mashups;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.yantra.yfc.core.YFCObject;

import org.w3c.dom.Element;

/**
 * Hides the SystemApplication task from users without the SBCSAM00001 permission
 * and shows the remaining tasks. Only the SystemApplication task is filtered.
 */
public class SBCBaseConfigPermissionCheck extends SCUIXAPIMashup {

	
	@Override
	public Element massageInput(Element inputElement,
			SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		
		if(YFCObject.isNull(inputElement)){
		 // A null input is replaced with an empty BaseConfigTask element, so the filter below
		 // always has a parent to attach to.
		 inputElement = SCXmlUtil.createDocument("BaseConfigTask").getDocumentElement();
		}
		
		if(!SCUIAuthorizationHelper.hasPermission(uiContext, "SBCSAM00001")){
			
			// Builds ComplexQuery/And/Exp with QryType NE, so the query matches every ConfigTaskID
			// except SBCSystemApplications.
			Element complexQuery = SCXmlUtils.createChild(inputElement, "ComplexQuery");
			Element and = SCXmlUtils.createChild(complexQuery, "And");
			Element exp = SCXmlUtils.createChild(and, "Exp");
			exp.setAttribute("Name", "ConfigTaskID");
			exp.setAttribute("Value", "SBCSystemApplications");
			exp.setAttribute("QryType", "NE");
		}
		
		return inputElement;
	}

}
