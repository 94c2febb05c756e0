/*
 * Stand-in for the back end that serves the API calls: answers each call from the records of
 * backend-data.xml, loaded once for each web app. A record's entity is its element name, and the
 * input's root name names the entity that a call reads or writes:
 * get...List: the matching records, in <EntityList>; get...: the first match;
 * manage/create/change/save...: an upsert on the entity's key; delete...: removes the matches.
 */
package com.yantra.backend;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIMashupException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DataFileApi {

	private static final String CONTEXT_ATTRIBUTE = DataFileApi.class.getName();
	private static final AtomicLong sequence = new AtomicLong();

	/** The root of the records, loaded from backend-data.xml on first use for each web app. */
	public static synchronized Element data(ServletContext servletContext) {
		Element data = (Element) servletContext.getAttribute(CONTEXT_ATTRIBUTE);
		if (data == null) {
			try (InputStream in = DataFileApi.class.getResourceAsStream("/backend-data.xml")) {
				data = SCXmlUtil.createFromStream(in).getDocumentElement();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			strip(data);
			servletContext.setAttribute(CONTEXT_ATTRIBUTE, data);
		}
		return data;
	}

	public static Element invoke(String api, Element input, ServletContext servletContext) {
		Element data = data(servletContext);
		synchronized (data) {
			String entity = input.getNodeName();
			if (api.startsWith("get")) {
				List<Element> found = find(data, input);
				if (!api.endsWith("List")) {
					return found.isEmpty() ? SCXmlUtil.createDocument(entity).getDocumentElement() : copy(found.get(0));
				}
				sort(found, SCXmlUtil.getChildElement(input, "OrderBy"));
				Element list = SCXmlUtil.createDocument(entity + "List").getDocumentElement();
				found.forEach(record -> SCXmlUtil.importElement(list, record));
				return list;
			}
			if (api.matches("(manage|create|change|save).*")) {
				return copy(save(data, input));
			}
			if (api.startsWith("delete")) {
				List<Element> found = find(data, input);
				found.forEach(data::removeChild);
				return copy(found.isEmpty() ? input : found.get(0));
			}
			throw new SCUIMashupException("unknown_api: " + api, null);
		}
	}

	/** Records of the input's entity whose attributes equal the input's non-empty ones and meet its ComplexQuery. */
	private static List<Element> find(Element data, Element input) {
		List<Element> found = new ArrayList<>();
		Element and = SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(input, "ComplexQuery"), "And");
		records: for (Element record : SCXmlUtil.getChildren(data, input.getNodeName())) {
			NamedNodeMap attributes = input.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr attr = (Attr) attributes.item(i);
				if (!attr.getValue().isEmpty() && !attr.getValue().equals(record.getAttribute(attr.getName()))) {
					continue records;
				}
			}
			for (Element exp : SCXmlUtil.getChildren(and, "Exp")) {
				boolean equal = exp.getAttribute("Value").equals(record.getAttribute(exp.getAttribute("Name")));
				if (equal == "NE".equals(exp.getAttribute("QryType"))) {
					continue records;
				}
			}
			found.add(record);
		}
		return found;
	}

	private static void sort(List<Element> records, Element orderBy) {
		Comparator<Element> order = (a, b) -> 0;
		for (Element attribute : SCXmlUtil.getChildren(orderBy, "Attribute")) {
			Comparator<Element> byName = Comparator.comparing(e -> e.getAttribute(attribute.getAttribute("Name")));
			order = order.thenComparing(SCXmlUtil.getBooleanAttribute(attribute, "Desc") ? byName.reversed() : byName);
		}
		records.sort(order);
	}

	/**
	 * Finds the record by the input's <Entity>Key or, without one, by the key attributes that an
	 * <EntityKey Entity=".." Attributes=".."/> of the data file names; otherwise a new record with
	 * a generated key. The input's attributes are set on it and each child element of the input
	 * replaces the stored children of that name.
	 */
	private static Element save(Element data, Element input) {
		String entity = input.getNodeName();
		String keyName = entity + "Key";
		Element record = null;
		for (Element candidate : SCXmlUtil.getChildren(data, entity)) {
			if (input.getAttribute(keyName).isEmpty() ? sameKey(data, candidate, input)
					: input.getAttribute(keyName).equals(candidate.getAttribute(keyName))) {
				record = candidate;
				break;
			}
		}
		if (record == null) {
			record = SCXmlUtil.createChild(data, entity);
		}
		NamedNodeMap attributes = input.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			record.setAttribute(((Attr) attributes.item(i)).getName(), ((Attr) attributes.item(i)).getValue());
		}
		if (record.getAttribute(keyName).isEmpty()) {
			record.setAttribute(keyName, entity + "-" + sequence.incrementAndGet());
		}
		for (Element child : SCXmlUtil.getChildren(input, null)) {
			SCXmlUtil.getChildren(record, child.getNodeName()).forEach(record::removeChild);
		}
		for (Element child : SCXmlUtil.getChildren(input, null)) {
			strip(SCXmlUtil.importElement(record, child));
		}
		return record;
	}

	private static boolean sameKey(Element data, Element record, Element input) {
		Element key = SCXmlUtil.getElementByAttribute(data, "EntityKey", "Entity", input.getNodeName());
		return key != null && Arrays.stream(key.getAttribute("Attributes").split(" "))
				.allMatch(name -> !input.getAttribute(name).isEmpty()
						&& input.getAttribute(name).equals(record.getAttribute(name)));
	}

	/** A deep copy, the root of a document of its own. */
	private static Element copy(Element element) {
		Document doc = SCXmlUtil.createDocument(element.getNodeName());
		Element copy = (Element) doc.importNode(element, true);
		doc.replaceChild(copy, doc.getDocumentElement());
		return copy;
	}

	/** Removes comments and whitespace-only text below node. */
	private static void strip(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.COMMENT_NODE
					|| (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty())) {
				node.removeChild(child);
			} else {
				strip(child);
			}
			child = next;
		}
	}
}
