/* Stand-in for the host's post-login extension point, called by the sign-in stand-in. */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

import javax.servlet.http.HttpSessionEvent;

public interface ISCUIPostAuthenticationProvider {

	void init();

	SCUISecurityResponse postAuthenticate(SCUIContext uiContext);

	void sessionDestroyed(HttpSessionEvent sessionEvent);
}
