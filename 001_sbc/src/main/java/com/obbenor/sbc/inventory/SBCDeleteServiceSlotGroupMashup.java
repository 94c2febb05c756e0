/*
 * Runs after a service slot group is deleted. It reads ServiceSlotGroupKey from the returned
 * element, removes that key from the user's saved UI state list through SBCSaveUtils, and passes
 * the output on unchanged.
 */
package com.obbenor.sbc.inventory;

import com.obbenor.sbc.pricing.common.SBCSaveUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;

import org.w3c.dom.Element;

public class SBCDeleteServiceSlotGroupMashup extends SCUIXAPIMashup
{
	
	@Override
	public Element massageOutput(Element outEl,SCUIMashupMetaData mashupMetaData,SCUIContext uiContext)
	{
		 String serviceSlotGroupKey = outEl.getAttribute("ServiceSlotGroupKey");
		 SBCSaveUtils.deleteFromUserUiStateList(uiContext,serviceSlotGroupKey);
		 return outEl;
	}
	

}
