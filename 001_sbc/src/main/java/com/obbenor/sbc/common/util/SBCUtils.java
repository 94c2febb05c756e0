package com.obbenor.sbc.common.util;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupLeaf;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class SBCUtils {

	/**
	 * One multi-API leaf per input element, each calling the given mashup with that element as its
	 * input, in input order.
	 */
	public static ArrayList getMultiXAPILeafArrayList(ArrayList inputs, SCUIContext uiContext, String mashupId) {
		ArrayList<SCUIXAPIMashupLeaf> leafArray = new ArrayList<SCUIXAPIMashupLeaf>();
		for (Object input : inputs) {
			leafArray.add(new SCUIXAPIMashupLeaf(mashupId, (Element) input));
		}
		return leafArray;
	}
}
