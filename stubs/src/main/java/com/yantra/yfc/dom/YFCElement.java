/* Stand-in for the host's DOM element wrapper: wraps a JDK DOM element. */
package com.yantra.yfc.dom;

import com.obbenor.baseutil.SCXmlUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class YFCElement extends YFCObject {

	private final Element element;

	public YFCElement(Element element) {
		this.element = element;
	}

	public Node getDOMNode() {
		return element;
	}

	public String getAttribute(String name) {
		return element.getAttribute(name);
	}

	public void setAttribute(String name, String value) {
		element.setAttribute(name, value);
	}

	/** The first child element of that name, or null. */
	public YFCElement getChildElement(String name) {
		Element child = SCXmlUtil.getChildElement(element, name);
		return child == null ? null : new YFCElement(child);
	}

	public YFCIterable<YFCElement> getChildren(String name) {
		List<YFCElement> children = new ArrayList<>();
		for (Element child : SCXmlUtil.getChildren(element, name)) {
			children.add(new YFCElement(child));
		}
		return new YFCIterable<>(children);
	}

	public YFCDocument getOwnerDocument() {
		return new YFCDocument(element.getOwnerDocument());
	}
}
