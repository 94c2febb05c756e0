/* Stand-in for the host's JSON utilities: XML to JSON through org.json. */
package com.obbenor.ui.web.framework.utils;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;

import org.json.XML;
import org.w3c.dom.Element;

public class SCUIJSONUtils {

	public static String getJSONFromXML(Element element, SCUIContext uiContext) {
		return XML.toJSONObject(SCXmlUtil.getString(element)).toString();
	}
}
