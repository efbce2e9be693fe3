/*
 * Receives the result of the login anti-addiction check as one boolean.
 */
package com.dornebex.underAgeHealth;

/** The game's callback of the anti-addiction check at login. */
public interface ILoginUnderAge {
	void isLoginLimit(boolean isLimit);
}
