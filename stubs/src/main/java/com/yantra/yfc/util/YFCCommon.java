/* Stand-in for the host's foundation class of the same name: only the members this project calls. */
package com.yantra.yfc.util;

import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YFCCommon {

	/** True for null, a blank string, an empty collection or an empty node list. */
	public static boolean isVoid(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			return ((String) o).trim().isEmpty();
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		// a DOM element is a NodeList of its children too, but never void
		return !(o instanceof Node) && o instanceof NodeList && ((NodeList) o).getLength() == 0;
	}

	public static boolean isStringVoid(String s) {
		return isVoid(s);
	}
}
