package com.obbenor.sbc.helpers;

/**
 * Holds the online help URL set at start-up from the scui-help-url context parameter.
 */
public class SBCOnlineHelper {

	private static String onlineHelpURL;

	public static void setOnlineHelpURL(String url) {
		onlineHelpURL = url;
	}

	public static String getOnlineHelpURL() {
		return onlineHelpURL;
	}
}
