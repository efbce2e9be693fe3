/*
 * Receives the outcome of pay init as a success flag and a message.
 */
package com.third.base;

/** The game's callback, handed in under the key "SdkCallback" of the pay map. */
public interface SdkCallback {
	void onPayInitCallback(boolean success, String msg);
}
