/*
 * Stand-in for the host's API mashup utilities: mashup definitions, aggregate leaves, and the API
 * call of a mashup, answered by the back-end stand-in after the input template is applied.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupLeaf;
import com.yantra.backend.DataFileApi;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class SCUIXAPIMashupUtils {

	public static SCUIMashupMetaData getMashupMetadata(SCUIContext uiContext, String mashupId) {
		return SCUIMashupHelper.getMashupMetaData(mashupId, uiContext.getServletContext());
	}

	/** The leaves of an aggregate mashup. */
	public static ArrayList getFlattenedMashupList(SCUIContext uiContext, String mashupId) {
		return new ArrayList<>(getMashupMetadata(uiContext, mashupId).getLeaves());
	}

	/** Calls each leaf's API and keeps the output on the leaf. */
	public static void invokeMultiXAPICall(SCUIContext uiContext, Element input, ArrayList leaves) {
		for (Object o : leaves) {
			SCUIXAPIMashupLeaf leaf = (SCUIXAPIMashupLeaf) o;
			leaf.setOutputElement(
					callApi(uiContext, getMashupMetadata(uiContext, leaf.getMashupId()), leaf.getInputElement()));
		}
	}

	/**
	 * The mashup's API call. The template's attributes are added where the input lacks them (a null
	 * input starts from the template); a value {X} takes request parameter X, else session attribute X.
	 */
	public static Element callApi(SCUIContext uiContext, SCUIMashupMetaData metaData, Element input) {
		Element template = metaData.getInputTemplate();
		if (input == null && template == null) {
			throw new SCUIMashupException("no input for mashup " + metaData.getMashupId(), null);
		}
		if (input == null) {
			input = SCXmlUtil.createDocument(template.getNodeName()).getDocumentElement();
		}
		NamedNodeMap attributes = template == null ? null : template.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			Attr attr = (Attr) attributes.item(i);
			if (!input.hasAttribute(attr.getName())) {
				input.setAttribute(attr.getName(), resolve(attr.getValue(), uiContext));
			}
		}
		return DataFileApi.invoke(metaData.getApiName(), input, uiContext.getServletContext());
	}

	private static String resolve(String value, SCUIContext uiContext) {
		if (!value.startsWith("{") || !value.endsWith("}")) {
			return value;
		}
		String name = value.substring(1, value.length() - 1);
		String parameter = uiContext.getRequest().getParameter(name);
		if (parameter != null) {
			return parameter;
		}
		HttpSession session = uiContext.getRequest().getSession(false);
		Object attribute = session == null ? null : session.getAttribute(name);
		return attribute == null ? "" : attribute.toString();
	}
}
