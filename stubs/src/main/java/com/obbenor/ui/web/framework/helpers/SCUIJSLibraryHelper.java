/* Stand-in for the host's JS library registry: library files kept on the servlet context by path. */
package com.obbenor.ui.web.framework.helpers;

import javax.servlet.ServletContext;

import org.w3c.dom.Element;

public class SCUIJSLibraryHelper {

	public static final String CONTEXT_ATTRIBUTE = "SCUIJSLibraries";

	/** Missing or malformed file: SCUIException. */
	public static void loadJSLibraryXml(String fileName, ServletContext servletContext) {
		Element library = SCUIMashupHelper.readResource(fileName, servletContext).getDocumentElement();
		SCUIMashupHelper.<Element>registry(CONTEXT_ATTRIBUTE, servletContext).put(fileName, library);
	}
}
