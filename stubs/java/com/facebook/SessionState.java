// Stand-in for the Facebook SDK session state (the sign-in service can't be had here).
package com.facebook;

public enum SessionState {
	/**
	 * Two states only; the Facebook SDK's enum has more.
	 */
	OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
