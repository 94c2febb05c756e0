/* Stand-in for the host's API mashup base: massageInput, the mashup's API call, massageOutput. */
package com.obbenor.ui.web.platform.mashup;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;

import org.w3c.dom.Element;

public class SCUIXAPIMashup implements ISCUIMashup {

	@Override
	public Object execute(Object input, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		Element apiInput = massageInput((Element) input, mashupMetaData, uiContext);
		Element apiOutput = SCUIXAPIMashupUtils.callApi(uiContext, mashupMetaData, apiInput);
		return massageOutput(apiOutput, mashupMetaData, uiContext);
	}

	public Element massageInput(Element inputEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		return inputEl;
	}

	public Element massageOutput(Element outEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		return outEl;
	}
}
