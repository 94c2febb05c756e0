/* Stand-in for the host's aggregate-mashup leaf definition: a <Leaf> element of a mashup file. */
package com.obbenor.ui.web.platform.handlers;

import java.util.Arrays;
import java.util.HashSet;

import org.w3c.dom.Element;

public class SCUIXAPIMashupLeafMetaData {

	private final String mashupId;
	private final String inputNS;
	private final HashSet<String> outputNSs;

	public SCUIXAPIMashupLeafMetaData(Element leaf) {
		mashupId = leaf.getAttribute("MashupId");
		inputNS = leaf.getAttribute("InputNS");
		outputNSs = new HashSet<>(Arrays.asList(leaf.getAttribute("OutputNS").split(",")));
	}

	public String getMashupId() {
		return mashupId;
	}

	public String getInputNS() {
		return inputNS;
	}

	public HashSet<String> getOutputNSs() {
		return outputNSs;
	}
}
