/* Stand-in for the host's framework XML utilities: the base XML utilities plus XPath and Y/N attributes. */
package com.obbenor.framework.utils;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.ArrayList;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SCXmlUtils extends SCXmlUtil {

	/** The elements that the XPath selects, evaluated from element. */
	public static ArrayList<Element> getElements(Element element, String xpath) {
		try {
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, element,
					XPathConstants.NODESET);
			ArrayList<Element> elements = new ArrayList<>();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element) {
					elements.add((Element) nodes.item(i));
				}
			}
			return elements;
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException(xpath, e);
		}
	}

	public static String getAttribute(Element element, String name) {
		return element.getAttribute(name);
	}

	public static void setAttribute(Element element, String name, boolean value) {
		element.setAttribute(name, value ? "Y" : "N");
	}
}
