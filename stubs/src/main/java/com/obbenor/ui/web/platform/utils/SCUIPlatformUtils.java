/* Stand-in for the host's platform utilities: a YFC wrapper over a DOM element. */
package com.obbenor.ui.web.platform.utils;

import com.yantra.yfc.dom.YFCElement;

import org.w3c.dom.Element;

public class SCUIPlatformUtils {

	public static YFCElement getYFCElementFor(Element element) {
		return new YFCElement(element);
	}
}
