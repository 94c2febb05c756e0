/* Stand-in for the host's localization: strings from the SCUIBundle properties that ship with the web app. */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SCUILocalizationHelper {

	/** The localized string, or the key itself when the bundle lacks it. */
	public static String getString(SCUIContext uiContext, String key) {
		try {
			return ResourceBundle.getBundle("SCUIBundle", uiContext.getRequest().getLocale(),
					Thread.currentThread().getContextClassLoader()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
