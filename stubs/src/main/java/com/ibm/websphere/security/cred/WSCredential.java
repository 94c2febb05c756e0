/* Stand-in for the app server's credential: carries the signed-in user's name. */
package com.ibm.websphere.security.cred;

public class WSCredential {

	private final String securityName;

	public WSCredential(String securityName) {
		this.securityName = securityName;
	}

	public String getSecurityName() {
		return securityName;
	}
}
