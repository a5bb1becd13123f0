/*
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt here). The
 * app only declares a field of this type.
 */
package com.facebook;

public interface CallbackManager {
}
