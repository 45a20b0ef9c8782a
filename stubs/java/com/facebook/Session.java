// Stand-in for the Facebook SDK session (the sign-in service can't be had here). The app logs in
// through its own web page, so there is never an open SDK session.
package com.facebook;

import java.util.Date;

public class Session {
	/** The open session: none. */
	public static Session getActiveSession() {
		return null;
	}

	public SessionState getState() {
		return SessionState.CLOSED;
	}

	public Date getExpirationDate() {
		// The current time here; the Facebook SDK gives the token's expiry.
		return new Date();
	}
}
