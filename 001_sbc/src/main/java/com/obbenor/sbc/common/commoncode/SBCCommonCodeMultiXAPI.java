/*
 * Mashup that saves several common codes in one multi-API call. execute gathers the CommonCode
 * elements of the input element and has SBCUtils turn them into a leaf list for the
 * saveMultipleCommonCodeMashupDef mashup. It then invokes them together and returns the caller's
 * input object rather than any call output.
 */
package com.obbenor.sbc.common.commoncode;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.sbc.common.util.SBCUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class SBCCommonCodeMultiXAPI implements ISCUIMashup {

	private static final long serialVersionUID = -3532341226479250238L;

	/**
	 * Saves the CommonCode elements of the input through a multi-API call
	 */
	@Override
	public Object execute(Object input, SCUIMashupMetaData mashupMetaData,
			SCUIContext uiContext) {

		Element inputElem = (Element) input;
		callManageCommonCodeMultiXAPI(inputElem, uiContext,
				"saveMultipleCommonCodeMashupDef");
		// The original input is returned, not the multi-API result, so callers see exactly what
		// they sent.
		return input;
	}

	/**
	 * Invokes the given manage mashup for the CommonCode elements of the input
	 * in one multi-API call.
	 */
	private void callManageCommonCodeMultiXAPI(Element inputElem,
			SCUIContext uiContext, String manageMashupId) {

		// A void input skips the call entirely; execute still returns the input without error.
		if (!SCUIUtils.isVoid(inputElem)) {

			ArrayList inputElementsNodeList = SCXmlUtils.getElements(inputElem,
					"CommonCode");
			ArrayList leafArray = SBCUtils
					.getMultiXAPILeafArrayList(inputElementsNodeList, uiContext,
							manageMashupId);

			SCUIXAPIMashupUtils.invokeMultiXAPICall(uiContext, null, leafArray);
		}

	}
}
