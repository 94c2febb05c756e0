/*
 * Rebuilds the submitted integration settings as an Organization element with
 * OrgProtocolList/OrgProtocol/OrgProtocolReferenceList nesting. The new reference list is filled
 * from the references found at the same path in the input.
 */
package com.obbenor.sbc.systemSetup.wcc;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sbc.system.payment.ProcessRulesMashup;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to convert the submitted protocol references into an organisation element
 */

public class SaveIntegrationUrls extends SCUIXAPIMashup {

	/**
	 * Log entries go to the category named after ProcessRulesMashup.
	 */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(ProcessRulesMashup.class.getName());

	@Override
	public Element massageInput(Element inputElement,
			SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		Document massagedDoc = YFCDocument.createDocument("Organization")
				.getDocument();
		Element orgProtocolList = massagedDoc
				.createElement("OrgProtocolList");
		Element orgProtocol = massagedDoc.createElement("OrgProtocol");
		Element orgProtocolReferenceList = massagedDoc
				.createElement("OrgProtocolReferenceList");

		massagedDoc.getDocumentElement().appendChild(orgProtocolList);
		orgProtocolList.appendChild(orgProtocol);
		orgProtocol.appendChild(orgProtocolReferenceList);
		Element orgProtocolRefList = SCXmlUtil
				.getChildElement(
						SCXmlUtil.getChildElement(
								SCXmlUtil
										.getChildElement(
												inputElement,
												"OrgProtocolList"),
								"OrgProtocol"),
						"OrgProtocolReferenceList");
		// Each OrgProtocolReference in the input is a wrapper, and the element copied is its
		// nested OrgProtocolReference child. For example,
		// <OrgProtocolReference><OrgProtocolReference Name="X" Value="Y"/></OrgProtocolReference>
		// adds one Name="X" reference to the output.
		ArrayList<Element> orgProtocolReference = SCXmlUtil.getChildren(
				orgProtocolRefList, "OrgProtocolReference");

			for (int j = 0; j < orgProtocolReference.size(); j++) {
				try {
					// importNode with true copies the element and its whole subtree into
					// massagedDoc, which DOM requires before appendChild accepts a node from
					// another document.
					orgProtocolReferenceList.appendChild(massagedDoc
							.importNode(SCXmlUtil.getChildElement(
									orgProtocolReference.get(j),
									"OrgProtocolReference"), true));

				} catch (YFCException e) {
					// A YFCException from one reference is logged and the loop carries on with the
					// next one.
					cat.error(e);
				}
			

		}

		return massagedDoc.getDocumentElement();
	}

}
