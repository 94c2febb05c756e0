/*
 * Stand-in for the host's XML utilities: DOM work through the JDK. Child lists are snapshots, so
 * callers may remove children while they iterate.
 */
package com.obbenor.baseutil;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SCXmlUtil {

	private static DocumentBuilderFactory factory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		return factory;
	}

	public static Document createDocument(String rootName) {
		try {
			Document doc = factory().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootName));
			return doc;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parsed document, or null when the stream does not hold well-formed XML. */
	public static Document createFromStream(InputStream in) {
		try {
			DocumentBuilder builder = factory().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(in);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getString(Node node) {
		try {
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Element createChild(Element parent, String name) {
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/** Appends a deep copy of child to parent and returns the copy. */
	public static Element importElement(Element parent, Element child) {
		Element copy = (Element) parent.getOwnerDocument().importNode(child, true);
		parent.appendChild(copy);
		return copy;
	}

	public static Element getChildElement(Element parent, String name) {
		return getChildElement(parent, name, false);
	}

	/** The first child element of that name; created when absent and create is true. */
	public static Element getChildElement(Element parent, String name, boolean create) {
		ArrayList<Element> children = getChildren(parent, name);
		if (!children.isEmpty()) {
			return children.get(0);
		}
		return create && parent != null ? createChild(parent, name) : null;
	}

	public static Iterator<Element> getChildren(Element parent) {
		return getChildren(parent, null).iterator();
	}

	/** The child elements named name (all of them when name is null); empty for a null parent. */
	public static ArrayList<Element> getChildren(Element parent, String name) {
		ArrayList<Element> children = new ArrayList<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName()))) {
				children.add((Element) n);
			}
		}
		return children;
	}

	/** The first element on path (names split by "/") below element whose attribute has that value. */
	public static Element getElementByAttribute(Element element, String path, String attribute, String value) {
		ArrayList<Element> level = new ArrayList<>();
		level.add(element);
		for (String name : path.split("/")) {
			if (name.isEmpty()) {
				continue;
			}
			ArrayList<Element> next = new ArrayList<>();
			for (Element e : level) {
				next.addAll(getChildren(e, name));
			}
			level = next;
		}
		for (Element e : level) {
			if (e.getAttribute(attribute).equals(value)) {
				return e;
			}
		}
		return null;
	}

	public static boolean getBooleanAttribute(Element element, String name) {
		return SCUtil.isTrue(element.getAttribute(name));
	}
}
