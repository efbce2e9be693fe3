package com.dornebex.sdk.callback;

/** The game's pay callback. */
public interface PayCallback {
}
