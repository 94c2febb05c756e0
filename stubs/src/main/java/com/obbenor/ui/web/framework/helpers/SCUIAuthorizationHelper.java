/* Stand-in for the host's authorization: the permissions that the sign-in stand-in kept in the session. */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.Set;

import javax.servlet.http.HttpSession;

public class SCUIAuthorizationHelper {

	public static final String SESSION_PERMISSIONS = "SCUIUserPermissions";

	public static boolean hasPermission(SCUIContext uiContext, String resourceId) {
		HttpSession session = uiContext.getRequest().getSession(false);
		Object permissions = session == null ? null : session.getAttribute(SESSION_PERMISSIONS);
		return permissions instanceof Set && ((Set<?>) permissions).contains(resourceId);
	}
}
