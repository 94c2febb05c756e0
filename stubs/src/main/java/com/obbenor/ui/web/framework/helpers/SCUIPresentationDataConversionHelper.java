/* Stand-in for the host's convertor registry: convertors and their priorities kept on the servlet context. */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.presentation.data.ISCUIDataConvertor;

import java.util.Map;

import javax.servlet.ServletContext;

public class SCUIPresentationDataConversionHelper {

	public static final String ATTRIBUTE_CONVERTORS = "SCUIAttributeConvertors";
	public static final String ELEMENT_CONVERTORS = "SCUIElementConvertors";

	public static void registerConvertor(String attributeName, ISCUIDataConvertor<?> convertor, int priority,
			ServletContext servletContext) {
		SCUIMashupHelper.registry(ATTRIBUTE_CONVERTORS, servletContext).put(attributeName, Map.entry(convertor, priority));
	}

	public static void registerElementConvertor(String path, ISCUIDataConvertor<?> convertor, int priority,
			ServletContext servletContext) {
		SCUIMashupHelper.registry(ELEMENT_CONVERTORS, servletContext).put(path, Map.entry(convertor, priority));
	}
}
