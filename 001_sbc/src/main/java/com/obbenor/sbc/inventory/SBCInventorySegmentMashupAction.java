/*
 * Loads common code records for inventory segmentation and marks them with the segmentation rule.
 * massageInput ignores the incoming element, stores the configured data type and code type in the
 * UI context, and sends a CommonCode request with only DataType set. massageOutput then runs the
 * getInventorySegmentatRuleDetails mashup and copies its RuleSetValue flag onto the output as
 * ConsiderInventorySegments. Finally it flattens each record's CommonCodeAttributeList entries
 * into plain attributes on that record.
 */
package com.obbenor.sbc.inventory;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.struts.SCUIXAPIMashupAction;
import com.yantra.yfc.dom.YFCDocument;

import java.util.Iterator;

import org.w3c.dom.Element;

public class SBCInventorySegmentMashupAction extends SCUIXAPIMashupAction 
{

	private static final long serialVersionUID = 1L;

	public static final String COPYRIGHT = "Copyright IBM Corporation 2011, 2012." ;
	
	private String DataType = "";
	private String codeType = "";
	/**
	 * Defaults to "N". The setter ignores void values, so the default survives an empty setting.
	 */
	private String mandatoryLongDesc = "N";
	
	
	
	public String getMandatoryLongDesc()
	{
		return mandatoryLongDesc;
	}
	public void setMandatoryLongDesc(String mandatoryLongDesc)
	{
		 if(!SCUIUtils.isVoid(mandatoryLongDesc))
			{
				this.mandatoryLongDesc=mandatoryLongDesc;
			}
	}
	protected String getCodeType() {
		return codeType;
	}
	public void setCodeType(String commoncodetype) {
		this.codeType = commoncodetype;
	}
	protected String getDataType() {
		return DataType;
	}
	public void setDataType(String datatype) {
		DataType = datatype;
	}
	protected Element massageInput(Element input, SCUIContext uiContext) 
	{
		uiContext.setAttribute("CommonCodeDataType", getDataType());
		uiContext.setAttribute("CommonCodeCodeType", getCodeType());
		// A new CommonCode document replaces the caller's input entirely. Only DataType is set on
		// it; the code type is passed on only through the UI context.
		YFCDocument commonCodeDoc = YFCDocument.createDocument("CommonCode");
	    commonCodeDoc.getDocumentElement().setAttribute("DataType", getDataType());
	    return (Element) commonCodeDoc.getDocumentElement().getDOMNode();
	}
	
	
	
	protected Element massageOutput(Element outputEl, SCUIContext uiContext) 
	{
		Element rulesElem = SCXmlUtil.createDocument("Rules").getDocumentElement();
		Element rulesOutput = (Element) SCUIMashupHelper.invokeMashup("getInventorySegmentatRuleDetails",rulesElem, uiContext);
		// ConsiderInventorySegments is "Y" when the rule output's RuleSetValue reads as true, and
		// "N" otherwise.
		if(SCXmlUtil.getBooleanAttribute(rulesOutput, "RuleSetValue"))
			outputEl.setAttribute("ConsiderInventorySegments", "Y");
	    else
			outputEl.setAttribute("ConsiderInventorySegments", "N");
	        
	        Iterator<Element> it  = SCXmlUtil.getChildren(outputEl);
	        
	        while(it.hasNext())
	        {
	    	Element commonCodeElem = it.next();
	    	Element commonCodeAttributeList = SCXmlUtil.getChildElement(commonCodeElem, "CommonCodeAttributeList");
	    	Iterator<Element> itr = SCXmlUtil.getChildren(commonCodeAttributeList);
	    	while(itr.hasNext())
	    	{
	    		Element commonCodeAttribute = itr.next();
	    		String name = commonCodeAttribute.getAttribute("Name");
	    		String value =commonCodeAttribute.getAttribute("Value");
	    		// Each Name/Value pair becomes an attribute on the record, e.g.
	    		// Name="ConsiderUnsegmentedInventory" Value="Y" sets
	    		// ConsiderUnsegmentedInventory="Y". Entries with a void name are skipped.
	    		if(!SCUIUtils.isVoid(name))
	    			commonCodeElem.setAttribute(name, value);
	    		// the attribute list is detached once; later entries must not remove it again
	    		if(commonCodeAttributeList.getParentNode() == commonCodeElem)
	    			commonCodeElem.removeChild(commonCodeAttributeList);
	    		
	    	}
	        	
	       }
	   return outputEl;
	
}
	
}
