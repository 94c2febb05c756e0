/*
 * Saves department groups stored as WSC_DEPART_GROUP common codes, either one at a time or as a
 * batch. massageInput stamps each CommonCode with the code type and the context organization. For
 * a batch, it also turns the UI's dept_ flags into CommonCodeAttribute children and gathers the
 * records under a CommonCodeList. invokeMashup passes a single CommonCode to the parent mashup.
 * For a batch, it builds leaves for the records, runs them in one multi-XAPI call and collects the
 * leaf outputs under a MultiApi element.
 */
package com.obbenor.sbc.system.store;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sbc.common.util.SBCUtils;
import com.obbenor.sbc.helpers.SBCOrgContextHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupLeaf;
import com.obbenor.ui.web.platform.struts.SCUIXAPIMashupAction;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;
import com.yantra.yfc.dom.YFCDocument;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *         This XAPI manages the department group attributes. Department
 *         attributes coming from the UI as "dept_" attributes with value "Y"
 *         on the CommonCodeAttributeList element are turned into
 *         CommonCodeAttribute children (with the "dept_" prefix removed),
 *         removed from the list element, and Reset="Y" is set on the list.
 ********************************************************************************
 */

public class SBCManageStoreDepartmentGroup extends SCUIXAPIMashupAction {

	private static final long serialVersionUID = 1L;

	protected Element massageInput(Element rootElem, SCUIContext uiContext) {
		
		if (rootElem.getNodeName().equals("CommonCode")) {

			rootElem.setAttribute("CodeType", "WSC_DEPART_GROUP");
			rootElem.setAttribute("CallingOrganizationCode",SBCOrgContextHelper.getContextOrganizationCode(uiContext));
			
			/*Setting code value from common code key when none is given*/
			if(!rootElem.hasAttribute("CodeValue")){
				// CommonCodeKey is read here before the next step removes it, so a request without
				// CodeValue takes the key's value as its CodeValue.
				rootElem.setAttribute("CodeValue", rootElem.getAttribute("CommonCodeKey"));
			}
			rootElem.removeAttribute("CommonCodeKey");
			return rootElem;

		} else {
			
			Element commonCodeList = YFCDocument.createDocument("CommonCodeList").getDocument().getDocumentElement();

			NodeList childNodeList = rootElem.getChildNodes(); 
			for(int j = 0; j < childNodeList.getLength();j++)
			{
				// The batch is expected as wrappers that each hold a CommonCode as their first
				// child. When there is exactly one child and its first child is not a CommonCode,
				// that child itself is treated as the CommonCode.
				Node departmentGroup = childNodeList.item(j).getFirstChild();
				Element commonCodeEle = null;
				if(childNodeList.getLength() == 1 && !departmentGroup.getNodeName().equals("CommonCode")){
					commonCodeEle = (Element) childNodeList.item(j);
				}
				else{
					commonCodeEle = (Element)departmentGroup;
				}
					
				commonCodeEle.setAttribute("CodeType", "WSC_DEPART_GROUP");
				commonCodeEle.setAttribute("CallingOrganizationCode",SBCOrgContextHelper.getContextOrganizationCode(uiContext));
				commonCodeEle.removeAttribute("CommonCodeKey");
				Node commonCodeAttributeList = commonCodeEle.getFirstChild();
				// The attributes are read from a deep clone because the live element's
				// NamedNodeMap shrinks as removeAttribute runs, which would shift the indexes and
				// skip entries in the loop below.
				Node commonCodeAttributeListClone = commonCodeAttributeList.cloneNode(true);


				if (commonCodeAttributeList.getNodeType() == Node.ELEMENT_NODE)	{

					Element commonCodeAttributeListCloneEle = (Element) commonCodeAttributeListClone;

					Element commonCodeAttributeListEle = (Element) commonCodeAttributeList;

					NamedNodeMap attributeMap = commonCodeAttributeListCloneEle.getAttributes();

					for (int i = 0; i < attributeMap.getLength(); i++) {

						Element commonCodeAttribute = commonCodeAttributeListEle.getOwnerDocument().createElement("CommonCodeAttribute");
						Node attr = attributeMap.item(i);

						// Only "dept_" attributes with value "Y" become CommonCodeAttribute
						// children; all other attributes, plain-named copies among them, stay on
						// the list element.
						if(attr.getNodeValue().equals("Y") && attr.getNodeName().startsWith("dept_")){
							// Example: dept_Produce="Y" becomes <CommonCodeAttribute
							// Name="Produce" Value="Y"/> and dept_Produce is dropped, while
							// dept_Bakery="N" stays as an attribute.
							commonCodeAttribute.setAttribute("Name",attr.getNodeName().replace("dept_", ""));
							commonCodeAttribute.setAttribute("Value", attr.getNodeValue());
							commonCodeAttributeList.appendChild(commonCodeAttribute);
							commonCodeAttributeListEle.removeAttribute(attr.getNodeName());
						}
					}
					// Reset="Y" is set on every processed attribute list, even one that had no
					// dept_ flag set to Y.
					commonCodeAttributeListEle.setAttribute("Reset", "Y");

				}
				SCXmlUtil.importElement(commonCodeList, commonCodeEle);
				
			}
			
			return commonCodeList;
		}
	}

	
	@Override
	protected Element invokeMashup(Element rootElem, SCUIContext uiContext) {
		
		if (rootElem.getNodeName().equals("CommonCode")) {
			return super.invokeMashup(rootElem, uiContext);
		} 
		else {

			// On the batch path the result holds one API/Output pair per leaf, in leaf order. It
			// stays empty when the root has no first child or no children with that name.
			Element outEl = SCXmlUtil.createDocument("MultiApi").getDocumentElement();
			ArrayList inputArray = null;
			
			Node firstChildElem = rootElem.getFirstChild();
			if (!SCUIUtils.isVoid(firstChildElem)) {
				// Only children with the same name as the first child are sent, so the root's
				// children are expected to share one element name.
				inputArray = SCXmlUtil.getChildren(rootElem, firstChildElem.getNodeName());
				if (!SCUIUtils.isVoid(inputArray)) {
					ArrayList leafArray = SBCUtils.getMultiXAPILeafArrayList(inputArray, uiContext, this.getMashupId());
					SCUIXAPIMashupUtils.invokeMultiXAPICall(uiContext,null, leafArray);
					Iterator itr = leafArray.iterator();
						while(itr.hasNext()) {
							Element output = ((SCUIXAPIMashupLeaf) itr.next()).getOutputElement();
							Element api = SCXmlUtil.createChild(outEl, "API");
							Element outputElem =SCXmlUtil.createChild(api, "Output");
							SCXmlUtil.importElement(outputElem, output);				
						}
				}

			}
			return outEl;
		}

	}
}
