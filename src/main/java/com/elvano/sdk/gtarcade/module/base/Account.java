/*
 * Immutable record of a signed-in user: the user id, the email, and whether the account is a
 * guest.
 */
package com.elvano.sdk.gtarcade.module.base;

public class Account {
	private final String userId, email;
	private final boolean guest;

	public Account(String userId, String email, boolean guest) {
		this.userId = userId;
		this.email = email;
		this.guest = guest;
	}

	public String getUserId() { return userId; }
	public String getEmail() { return email; }
	public boolean isGuest() { return guest; }
}
