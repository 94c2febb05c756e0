/*
 * Post-processes a common code list of department groups so that each group gets a CommonCodeKey
 * copied from its CodeValue. Each group's attribute list element also gets every nested attribute
 * as its own XML attribute. The outer loop walks the group elements, and the inner loop walks the
 * Name/Value children of each group's first child.
 */
package com.obbenor.sbc.system.store;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *         This XAPI returns the list of department group elements.
 *         Each common code attribute of a department group is copied onto its
 *         attribute list element, both as "dept_" + name and as the plain name.
 ********************************************************************************
 */
public class SBCGetStoreDepartmentGroup extends SCUIXAPIMashup {
	
	@Override
	public Element massageOutput(Element outputElement,
			SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {


		NodeList commonCodeNodeList = outputElement.getChildNodes();
		for (int i = 0; i < commonCodeNodeList.getLength(); i++) {

			Node commonCodeNode = commonCodeNodeList.item(i);
			
			((Element) commonCodeNode).setAttribute("CommonCodeKey", ((Element)commonCodeNode).getAttribute("CodeValue"));
			
			Node commonCodeAttributeListNode = commonCodeNode.getFirstChild();

			if (commonCodeAttributeListNode.getNodeType() == Node.ELEMENT_NODE) {

				Element commonCodeAttributeListEle = (Element) commonCodeAttributeListNode;

				NodeList attrNodeList = commonCodeAttributeListEle.getChildNodes();

				for (int p = 0; p < attrNodeList.getLength(); p++) {

					Node attrNode = attrNodeList.item(p);

					if (attrNode.getNodeType() == Node.ELEMENT_NODE) {

						Element attrEle = (Element) attrNode;

						// Example: a child with Name="Produce" Value="Y" sets both
						// dept_Produce="Y" and Produce="Y" on the list element, and a later child
						// with the same Name overwrites both.
						commonCodeAttributeListEle.setAttribute("dept_" + attrEle.getAttribute("Name"),
								attrEle.getAttribute("Value"));

						commonCodeAttributeListEle.setAttribute(attrEle.getAttribute("Name"), attrEle.getAttribute("Value"));
					}
				}

			}
		}

		return outputElement;
	}

}
