package com.obbenor.sbc.inventory;

import com.obbenor.sbc.pricing.common.SBCSaveUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;

import org.w3c.dom.Element;

public class SBCSaveServiceSlotGroupMashup extends SCUIXAPIMashup
{
	@Override
	public Element massageOutput(Element outEl,SCUIMashupMetaData mashupMetaData,SCUIContext uiContext)
  {
		String serviceSlotGroupKey =outEl.getAttribute("ServiceSlotGroupKey");
		String serviceSlotGroupId = outEl.getAttribute("ServiceSlotGroupId");
		String orgKey = outEl.getAttribute("OrganizationKey");
		String docType = "";
		
		// Builds a colon-separated entry. docType is empty, which leaves a trailing colon: key K1,
		// org key O1, id G1 gives "ServiceSlotGroup:K1:O1:G1:".
		String newData = "ServiceSlotGroup" + ":" + serviceSlotGroupKey+ ":"+orgKey+ ":"+serviceSlotGroupId+":"+docType;
		SBCSaveUtils.updateUserUiStateList(uiContext,newData);
		 
    return outEl;		
  }

}
