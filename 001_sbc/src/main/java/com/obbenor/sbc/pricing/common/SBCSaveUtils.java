package com.obbenor.sbc.pricing.common;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Keeps the user's UI state list in the session. Entries read "Type:Key:Org:Id:DocType".
 */
public class SBCSaveUtils {

	public static final String SESSION_USER_UI_STATE_LIST = "UserUiStateList";

	/** Adds the entry, replacing an entry with the same Key. */
	public static synchronized void updateUserUiStateList(SCUIContext uiContext, String entry) {
		deleteFromUserUiStateList(uiContext, entry.split(":", -1)[1]);
		getUserUiStateList(uiContext.getSession()).add(entry);
	}

	/** Removes the entries whose Key is the given key. */
	public static synchronized void deleteFromUserUiStateList(SCUIContext uiContext, String key) {
		getUserUiStateList(uiContext.getSession()).removeIf(entry -> entry.split(":", -1)[1].equals(key));
	}

	@SuppressWarnings("unchecked")
	private static List<String> getUserUiStateList(HttpSession session) {
		List<String> list = (List<String>) session.getAttribute(SESSION_USER_UI_STATE_LIST);
		if (list == null) {
			list = new ArrayList<String>();
			session.setAttribute(SESSION_USER_UI_STATE_LIST, list);
		}
		return list;
	}
}
