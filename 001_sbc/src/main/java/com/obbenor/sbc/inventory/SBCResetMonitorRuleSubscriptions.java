/*
 * Cleans a monitor rule subscription input. Blank entries are removed from
 * DeliveryMethodListToMonitor and ProcurementFulfillmentTypeList, and each list is dropped from
 * the input once it has no child nodes left. The element is edited in place and returned.
 */
package com.obbenor.sbc.inventory;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;

import java.util.Iterator;

import org.w3c.dom.Element;

public class SBCResetMonitorRuleSubscriptions extends SCUIXAPIMashup
{
	
	@Override
	public Element massageInput(Element inputEl,SCUIMashupMetaData mashupMetaData,SCUIContext uiContext)
	{
		Element deliveryMethodListToMonitor = SCXmlUtil.getChildElement(inputEl,"DeliveryMethodListToMonitor",true);
		if(!SCUIUtils.isVoid(deliveryMethodListToMonitor)){
			
			Iterator<Element> it = SCXmlUtil.getChildren(deliveryMethodListToMonitor);
			while(it.hasNext()){
				Element deliveryMethodListToMonitorObj = it.next();
				String deliveryMethodKey = deliveryMethodListToMonitorObj.getAttribute("MonitorRuleDeliveryMethodKey");
				// An entry without MonitorRuleDeliveryMethodKey is removed, so a list holding only
				// blank rows ends up empty.
				if(SCUIUtils.isVoid(deliveryMethodKey)){
					deliveryMethodListToMonitor.removeChild(deliveryMethodListToMonitorObj);
				}
			}
			// getChildNodes counts every node, text nodes included, so only a list with no nodes
			// at all is removed.
			if(deliveryMethodListToMonitor.getChildNodes().getLength()==0){
				inputEl.removeChild(deliveryMethodListToMonitor);
			}
			
			
			// This list is handled only inside the delivery method branch, so it is left untouched
			// whenever that list is void.
			Element procurementFulfillmentTypeList = SCXmlUtil.getChildElement(inputEl,"ProcurementFulfillmentTypeList",true);
			if(!SCUIUtils.isVoid(procurementFulfillmentTypeList)){
				
				Iterator<Element> it1 = SCXmlUtil.getChildren(procurementFulfillmentTypeList);
				while(it1.hasNext()){
					Element procurementFulfillmentTypeObj = it1.next();
					String fulfillmentType = procurementFulfillmentTypeObj.getAttribute("FulfillmentType");
					if(SCUIUtils.isVoid(fulfillmentType)){
						procurementFulfillmentTypeList.removeChild(procurementFulfillmentTypeObj);
					}
					
				}
				if(procurementFulfillmentTypeList.getChildNodes().getLength()==0){
					inputEl.removeChild(procurementFulfillmentTypeList);
			}
			
		}
		}	
				
		return inputEl;
	}
	

}
