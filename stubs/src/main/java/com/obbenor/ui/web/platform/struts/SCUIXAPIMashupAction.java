/*
 * Stand-in for the host's struts-style mashup action: its properties come from the request
 * parameters; execute runs massageInput, invokeMashup (the API call of its mashup) and massageOutput.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;

import java.io.Serializable;

import org.w3c.dom.Element;

public class SCUIXAPIMashupAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mashupId;

	public String getMashupId() {
		return mashupId;
	}

	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	protected Element massageInput(Element input, SCUIContext uiContext) {
		return input;
	}

	protected Element invokeMashup(Element input, SCUIContext uiContext) {
		return SCUIXAPIMashupUtils.callApi(uiContext, SCUIXAPIMashupUtils.getMashupMetadata(uiContext, mashupId),
				input);
	}

	protected Element massageOutput(Element output, SCUIContext uiContext) {
		return output;
	}

	public Element execute(Element input, SCUIContext uiContext) {
		return massageOutput(invokeMashup(massageInput(input, uiContext), uiContext), uiContext);
	}
}
