// Stand-in for the Facebook SDK session (the sign-in service can't be had here). The app logs in
// through its own web page, so there is never an open SDK session.
package com.facebook;

import java.util.Date;

public class bu {
	/** The open session: none. */
	public static bu i() {
		return null;
	}

	/** The session's state. */
	public State b() {
		return new State();
	}

	/** The session's expiry date. */
	public Date e() {
		return new Date();
	}

	public static class State {
		/** Whether the session is open. */
		public boolean a() {
			return false;
		}
	}
}
