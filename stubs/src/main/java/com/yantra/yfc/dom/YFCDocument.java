/* Stand-in for the host's DOM document wrapper: wraps a JDK DOM document. */
package com.yantra.yfc.dom;

import com.obbenor.baseutil.SCXmlUtil;

import org.w3c.dom.Document;

public class YFCDocument {

	private final Document document;

	public YFCDocument(Document document) {
		this.document = document;
	}

	public static YFCDocument createDocument(String rootName) {
		return new YFCDocument(SCXmlUtil.createDocument(rootName));
	}

	public Document getDocument() {
		return document;
	}

	public YFCElement getDocumentElement() {
		return new YFCElement(document.getDocumentElement());
	}
}
