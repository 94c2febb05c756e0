/* Stand-in for the host's mashup definition, read from a <Mashup> element of a mashup file. */
package com.obbenor.ui.web.framework.mashup;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupLeafMetaData;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class SCUIMashupMetaData {

	private final String mashupId;
	private final String mashupType;
	private final String className;
	private final String apiName;
	private final Element inputTemplate;
	private final List<SCUIXAPIMashupLeafMetaData> leaves = new ArrayList<>();

	public SCUIMashupMetaData(Element mashup) {
		mashupId = mashup.getAttribute("Id");
		mashupType = mashup.getAttribute("Type");
		className = mashup.getAttribute("Class");
		apiName = mashup.getAttribute("Api");
		Element input = SCXmlUtil.getChildElement(mashup, "Input");
		inputTemplate = input == null ? null : SCXmlUtil.getChildren(input).next();
		for (Element leaf : SCXmlUtil.getChildren(mashup, "Leaf")) {
			leaves.add(new SCUIXAPIMashupLeafMetaData(leaf));
		}
	}

	public String getMashupId() {
		return mashupId;
	}

	/** XAPI or AggregateXAPI. */
	public String getMashupType() {
		return mashupType;
	}

	/** The mashup's class name, empty when the API call alone runs. */
	public String getClassName() {
		return className;
	}

	public String getApiName() {
		return apiName;
	}

	/** The input template's root element, or null. */
	public Element getInputTemplate() {
		return inputTemplate;
	}

	public List<SCUIXAPIMashupLeafMetaData> getLeaves() {
		return leaves;
	}
}
