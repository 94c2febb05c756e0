/* Stand-in for the host's multi-API leaf: one API input of a mashup, and its output once called. */
package com.obbenor.ui.web.platform.handlers;

import org.w3c.dom.Element;

public class SCUIXAPIMashupLeaf {

	private final String mashupId;
	private final Element inputElement;
	private Element outputElement;

	public SCUIXAPIMashupLeaf(String mashupId, Element inputElement) {
		this.mashupId = mashupId;
		this.inputElement = inputElement;
	}

	public String getMashupId() {
		return mashupId;
	}

	public Element getInputElement() {
		return inputElement;
	}

	public Element getOutputElement() {
		return outputElement;
	}

	public void setOutputElement(Element outputElement) {
		this.outputElement = outputElement;
	}
}
