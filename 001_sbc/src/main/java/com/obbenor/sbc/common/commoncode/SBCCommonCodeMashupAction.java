/*
 * Mashup action that carries common-code settings bound as strings and then replaces the request
 * input before the XAPI call. The flag setters (name column, name mandatory, hub context,
 * system-defined, long description, edit mode) keep their "N" or "Y" defaults when given a void
 * value. The plain setters store whatever they receive. massageInput reads the data type, code
 * type, related task, help code and document type as set at that point. It copies the first four
 * onto the UI context and builds a fresh CommonCode element carrying DataType and DocumentType.
 */
package com.obbenor.sbc.common.commoncode;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.struts.SCUIXAPIMashupAction;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.util.YFCCommon;

import org.w3c.dom.Element;

/**
 * This class provides custom additional customization required to create common
 * code of specific type and data type
 * 
 * 
 */
public class SBCCommonCodeMashupAction extends SCUIXAPIMashupAction {

	private static final long serialVersionUID = 1L;
	public static final String COPYRIGHT = "Copyright Example Vendor 2011, 2012.";
	private String DataType = "";
	private String codeType = "";
	private String CommonCodeRelatedTask = "";
	private String HelpCode = "";
	private String DocumentType = "";
	/**
	 * Flags hold "Y"/"N" strings rather than booleans; the void checks in their setters mean an
	 * empty value can never clear a default.
	 */
	private String editModeOnly = "N";
	private String mandatoryLongDesc = "N";
	private String disableSystemDefined = "N";
	private String HubContext = "N" ;
	
	private String ShowNameClm = "N";
	private String NameMandatory = "Y";
	
	

	/**
	 * @return the nameMandatory
	 */
	public String getNameMandatory() {
		return NameMandatory;
	}

	/**
	 * @param nameMandatory
	 *            the nameMandatory to set
	 */
	public void setNameMandatory(String nameMandatory) {

		// A null or void argument leaves the current value, so NameMandatory stays "Y" unless a
		// non-void value is bound.
		if (!(SCUIUtils.isVoid(nameMandatory))) {

			NameMandatory = nameMandatory;
		}
	}

	/**
	 * @return the showNameClm
	 */
	public String getShowNameClm() {
		return ShowNameClm;
	}

	/**
	 * @param showNameClm
	 *            the showNameClm to set
	 */
	public void setShowNameClm(String showNameClm) {

		if (!(SCUIUtils.isVoid(showNameClm))) {

			ShowNameClm = showNameClm;
		}

	}

	public String getHubContext() {
		return HubContext;
	}

	public void setHubContext(String hubContext) {

		if(!(SCUIUtils.isVoid(hubContext))){
			HubContext = hubContext;
		}
		
	}

	public String getDisableSystemDefined() {
		return disableSystemDefined;
	}

	public void setDisableSystemDefined(String disableSystemDefined) {
		if(!(SCUIUtils.isVoid(disableSystemDefined))){
			this.disableSystemDefined = disableSystemDefined;
		}
	}

	public String getMandatoryLongDesc() {
		return mandatoryLongDesc;
	}

	public void setMandatoryLongDesc(String mandatoryLongDesc) {
		if(!(SCUIUtils.isVoid(mandatoryLongDesc))){
			this.mandatoryLongDesc = mandatoryLongDesc;
		}
	}

	public String getEditModeOnly() {
		return editModeOnly;
	}

	public void setEditModeOnly(String editModeOnly) {

		if(!(SCUIUtils.isVoid(editModeOnly))){
			this.editModeOnly = editModeOnly;
		}
	}

	public SBCCommonCodeMashupAction() {
		super();
	}

	@Override
	protected Element massageInput(Element input, SCUIContext uiContext) {

		// Context keys differ from the field names: data type goes under CommonCodeDataType and
		// code type under CommonCodeCodeType.
		uiContext.setAttribute("CommonCodeDataType", getDataType());
		uiContext.setAttribute("CommonCodeCodeType", getCodeType());
		uiContext.setAttribute("CommonCodeRelatedTask",
				getCommonCodeRelatedTask());
		uiContext.setAttribute("HelpCode", getHelpCode());

		// The incoming input element is not read; the returned element is built from scratch, so
		// only DataType and DocumentType reach the call.
		YFCDocument commonCodeDoc = YFCDocument.createDocument("CommonCode");
		commonCodeDoc.getDocumentElement().setAttribute("DataType", getDataType());
		commonCodeDoc.getDocumentElement().setAttribute("DocumentType", getDocumentType());
		
		// when all document types are managed, fetch the generic common code
		String manageAllDocTypes = uiContext.getRequest().getParameter("manageAllDocTypes");
		
		// The void check comes first so a missing parameter does not throw on equals; the match is
		// case-sensitive, so "Y" blanks DocumentType but "y" keeps it.
		if(!YFCCommon.isStringVoid(manageAllDocTypes) && manageAllDocTypes.equals("Y")){
			commonCodeDoc.getDocumentElement().setAttribute("DocumentType", "");
		}
		return (Element) commonCodeDoc.getDocumentElement().getDOMNode();
	}

	protected String getCodeType() {
		return codeType;
	}

	/**
	 * Unlike the flag setters, this stores null or empty as given, and that value then goes onto
	 * the context and the CommonCode element.
	 */
	public void setCodeType(String commoncodetype) {
		codeType = commoncodetype;
	}

	protected String getDataType() {
		return DataType;
	}

	public void setDataType(String datatype) {
		DataType = datatype;
	}

	protected String getCommonCodeRelatedTask() {
		return CommonCodeRelatedTask;
	}

	public void setCommonCodeRelatedTask(String relatedtask) {
		CommonCodeRelatedTask = relatedtask;
	}

	protected String getHelpCode() {
		return HelpCode;
	}

	public void setHelpCode(String helpCode) {
		HelpCode = helpCode;
	}

	protected String getDocumentType() {
		return DocumentType;
	}

	public void setDocumentType(String docType) {
		DocumentType = docType;
	}

}
