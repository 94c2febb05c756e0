package com.obbenor.sbc.systemSetup.wcc;

import com.obbenor.sbc.system.payment.ProcessRulesMashup;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to convert the organisation's protocol references into
 * UrlList child elements named after each reference.
 */


public class GetIntegrationUrls extends SCUIXAPIMashup {
	
	/**
	 * Class Logger
	 */
	private static YFCLogCategory cat = YFCLogCategory
            .instance(ProcessRulesMashup.class
                    .getName());
	
	/**
	 * Processes the mashup output element and returns it in a
	 * format which is suitable to be sent to the framework.
	 * 
	 * @param Element, this is an Organisation output.
	 * 
	 *          
	 * @return Element the UrlList element
	 */
	@Override
	public Element massageOutput(Element outputElement,
			SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		Document massagedDoc = YFCDocument.createDocument("Integration")
				.getDocument();
		Element urlList = massagedDoc.createElement("UrlList");
		massagedDoc.getDocumentElement().appendChild(urlList);
		YFCIterable<YFCElement> orgProtocolReference = null;
		YFCElement output = SCUIPlatformUtils.getYFCElementFor(outputElement);
		YFCElement orgProtocolList = output
				.getChildElement("OrgProtocolList");
		// Only the first OrgProtocol is read. A missing list, protocol or reference list yields an
		// empty UrlList.
		if (!YFCElement.isVoid(orgProtocolList)) {
			YFCElement orgProtocol = orgProtocolList
					.getChildElement("OrgProtocol");
			if (!YFCElement.isVoid(orgProtocol)) {
				YFCElement orgProtocolReferenceList = orgProtocol
						.getChildElement("OrgProtocolReferenceList");
				if (!YFCElement.isVoid(orgProtocolReferenceList)) {
					orgProtocolReference = orgProtocolReferenceList
							.getChildren("OrgProtocolReference");
					while (orgProtocolReference.hasNext()) {
						try {
							YFCElement protocolReference = orgProtocolReference
									.next();
							// Each reference becomes an element named by its Name, so
							// Name="PaymentUrl" Value="x" gives <PaymentUrl Value="x"/>. A Name
							// that is not a valid XML name makes createElement throw a
							// DOMException.
							Element url = urlList.getOwnerDocument()
									.createElement(
											protocolReference
													.getAttribute("Name"));
							urlList.appendChild(url);
							url.setAttribute("Value", protocolReference
									.getAttribute("Value"));

						} catch (YFCException e) {
							// A YFCException on one reference is logged and the loop moves on to
							// the next reference.
							cat.error(e);
						}
					}
				}

			}

		}
		// The UrlList element is returned, not the Integration root.
		return urlList;
	}

	

}
