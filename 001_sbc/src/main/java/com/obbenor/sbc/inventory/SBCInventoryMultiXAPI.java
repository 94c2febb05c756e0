/*
 * Prepares the input for a mashup and fans it out as multi-record API calls. massageInput first
 * moves any ConsiderUnsegmentedInventory attribute on each top-level child into the nested
 * CommonCodeAttributeList form, which SBCInventorySegmentMashupAction.massageOutput later flattens
 * back. It then trims the leading step off each XPath. invokeMashup runs either this mashup's own
 * call or, for an AggregateXAPI mashup, one call per leaf. Each call goes through
 * invokeInternalMashup, which splits the input into records, sends them as one multi-API call and
 * wraps every result under MultiApi/API/Output.
 */
package com.obbenor.sbc.inventory;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.sbc.common.util.SBCUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupLeaf;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupLeafMetaData;
import com.obbenor.ui.web.platform.struts.SCUIXAPIMashupAction;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SBCInventoryMultiXAPI extends SCUIXAPIMashupAction {
	
	private String DataType = "";
	private String codeType = "";
	
	public String getDataType() {
		return DataType;
	}
	public void setDataType(String dataType) {
		DataType = dataType;
	}

	public String getCodeType() {
		return codeType;
	}
	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}
		
	/**
	 * Edits inputEl in place and returns that same element.
	 */
	protected Element massageInput(Element inputEl, SCUIContext uiContext) 
	{
		deDupeInputForCommonCodes(inputEl);
    
		SCUIMashupMetaData mashupMetaData = SCUIXAPIMashupUtils.getMashupMetadata(uiContext,getMashupId());		
		// For an AggregateXAPI mashup, each element child of the root is one leaf's input, so each
		// child gets its own XPath trimmed; text and other non-element nodes are skipped.
		if (mashupMetaData.getMashupType().equals("AggregateXAPI")) 
		{
			NodeList nl = inputEl.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) 
			{
				Node node = nl.item(i);

				if (node.getNodeType() == Node.ELEMENT_NODE) 
				{
					setXPathOnElem((Element) node);
				}
			}
		} 
		else 
		{
			// Otherwise the root element carries the single XPath.
			setXPathOnElem(inputEl);
		}
		
		return inputEl;
	}
	
	/**
	 * Only direct children of inputEl are checked. For example, <CommonCode
	 * ConsiderUnsegmentedInventory="Y"/> becomes a CommonCode holding
	 * CommonCodeAttributeList/CommonCodeAttribute with Name "ConsiderUnsegmentedInventory" and
	 * Value "Y". The original attribute is then removed, so the value appears only once.
	 */
	private void deDupeInputForCommonCodes(Element inputEl)
	{
		Iterator<Element> it = SCXmlUtils.getChildren(inputEl);    
    while(it.hasNext())
    {
    	Element commonCodeElement = it.next();
    	if (commonCodeElement.hasAttribute("ConsiderUnsegmentedInventory"))
    	{
    		Element commonCodeAttributeList = SCXmlUtils.createChild(commonCodeElement, "CommonCodeAttributeList");
    		Element commonCodeAttribute = SCXmlUtils.createChild(commonCodeAttributeList, "CommonCodeAttribute");
    		commonCodeAttribute.setAttribute("Value", commonCodeElement.getAttribute("ConsiderUnsegmentedInventory"));
    		commonCodeAttribute.setAttribute("Name", "ConsiderUnsegmentedInventory");
    		commonCodeElement.removeAttribute("ConsiderUnsegmentedInventory");
    	}    	
    }
	}
		
  /**
   * Drops everything up to and including the first slash, because invokeInternalMashup applies the
   * path relative to the element that holds it. "Root/Item/Line" becomes "Item/Line". "Root\Item"
   * becomes "Root/Item" and then "Item". A path with no slash, such as "Root", becomes empty.
   */
  protected void setXPathOnElem(Element elem)
  {
    String xpath = "";
    if (elem.hasAttribute("XPath")) 
    {
      xpath = elem.getAttribute("XPath");
      // Possibly deal with xpath of form parent/child1
      if (xpath.contains("\\")) 
      {
        xpath = xpath.replace("\\", "/");
      }

      int slIndex = xpath.indexOf("/");

      if (slIndex != -1) 
      {
        xpath = xpath.substring(slIndex + 1);
      } 
      else
      {
        xpath = "";
      }
    }
    // The attribute is always written, so an element without XPath gains XPath="", which
    // invokeInternalMashup treats as absent.
    elem.setAttribute("XPath", xpath);
  }

  @Override
  protected Element invokeMashup(Element inputEl, SCUIContext uiContext)
  {
    Element outElem = null;

    SCUIMashupMetaData mashupMetaData = SCUIXAPIMashupUtils.getMashupMetadata(uiContext,getMashupId());
    // Uses the same metadata check as massageInput, so the input shape expected here matches the
    // one massageInput prepared.
    if (mashupMetaData.getMashupType().equals("AggregateXAPI")) 
    {
      // For each leaf, one child is created per non-empty output namespace, and the leaf's result
      // is imported into each of them. The namespace elements are created even when the leaf's
      // input is absent.
      outElem = SCXmlUtils.createDocument("AggregatorXAPI").getDocumentElement();
      // Each leaf carries its own mashup id, an input namespace name and a set of output namespace
      // names.
      ArrayList list = SCUIXAPIMashupUtils.getFlattenedMashupList(uiContext,getMashupId());
      Iterator iter = list.iterator();
      while (iter.hasNext()) 
      {
        SCUIXAPIMashupLeafMetaData leafMetaData = (SCUIXAPIMashupLeafMetaData) iter.next();
        String inputNS = leafMetaData.getInputNS();

        HashSet outputNsSet = leafMetaData.getOutputNSs();

        ArrayList<Element> outNSs = new ArrayList<>();
        Element namespaceInput;
        Iterator it = outputNsSet.iterator();
        while (it.hasNext()) 
        {
          String outputns = (String) it.next();
          if (!SCUIUtils.isVoid(outputns))
          {
            outNSs.add(SCXmlUtils.createChild(outElem, outputns));
          }
        }

        // Takes the first element anywhere under inputEl with this tag name, not only a direct
        // child. When none exists, the leaf is not called and its output namespace elements are
        // left empty.
        namespaceInput = (Element) inputEl.getElementsByTagName(inputNS).item(0);

        if (namespaceInput != null) 
        {
          Element newReturnElem = invokeInternalMashup(namespaceInput, uiContext,leafMetaData.getMashupId());
          for (Element outNS : outNSs)
          {
            // The same leaf result is imported into every output namespace, so a leaf with two
            // output names yields two copies.
            SCXmlUtils.importElement(outNS, newReturnElem);
          }
        }
      }
    } 
    else 
    {
      // A plain mashup is called once with the whole input and its own id, and its MultiApi result
      // is returned as is.
      outElem = invokeInternalMashup(inputEl, uiContext,getMashupId());
    }

    return outElem;
  }

  /**
   * Returns a MultiApi element with one API/Output child per leaf, in the order of the leaf list
   * built from the records. With no records it returns an empty MultiApi and makes no call.
   */
  protected Element invokeInternalMashup(Element inputEl, SCUIContext uiContext, String mashupId)
  {
    Element outEl = SCXmlUtils.createDocument("MultiApi").getDocumentElement();

    String xpath = inputEl.getAttribute("XPath");
    ArrayList inputArray = null;

    if(!SCUIUtils.isVoid(xpath))
    {
      inputArray = SCXmlUtils.getElements(inputEl,xpath);
    }
    else
    {
      // Without an XPath, the records are the children of inputEl that share the node name of its
      // first child node.
      inputArray = SCXmlUtils.getChildren(inputEl,inputEl.getFirstChild().getNodeName());
    }

    if (!SCUIUtils.isVoid(inputArray))
    {
      // SBCUtils builds the leaf list from the records for the given mashup id. All leaves then go
      // out together in one multi-API call, after which each leaf holds its own output element.
      ArrayList leafArray = SBCUtils.getMultiXAPILeafArrayList(inputArray,uiContext,mashupId);

      SCUIXAPIMashupUtils.invokeMultiXAPICall(uiContext,null,leafArray);

      Iterator itr = leafArray.iterator();

      while(itr.hasNext())
      {
        Element output = ((SCUIXAPIMashupLeaf)itr.next()).getOutputElement();

        Element api = SCXmlUtils.createChild(outEl, "API");
        Element outputElem = SCXmlUtils.createChild(api, "Output");

        SCXmlUtils.importElement(outputElem, output);
      }
    }

    return outEl;
  }
}
