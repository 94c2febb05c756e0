/* Stand-in for the app server's subject access: the subject that the sign-in stand-in set on this thread. */
package com.ibm.websphere.security.auth;

import com.ibm.websphere.security.WSSecurityException;

import javax.security.auth.Subject;

public class WSSubject {

	private static final ThreadLocal<Subject> callerSubject = new ThreadLocal<>();

	public static Subject getCallerSubject() throws WSSecurityException {
		return callerSubject.get();
	}

	/** Set by the sign-in stand-in for the request it serves; null clears it. */
	public static void setCallerSubject(Subject subject) {
		if (subject == null) {
			callerSubject.remove();
		} else {
			callerSubject.set(subject);
		}
	}
}
