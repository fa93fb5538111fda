/*
 * Stand-in for the live chat SDK (com.uc.base.live.chat), a native voice-chat engine that no
 * public registry serves. This build has no native engine.
 */
package com.uc.base.live.chat;

/** The user's credentials for a session: user id, and a signature over the timestamp. */
public interface AuthProvider {
    String getUcid();

    String getSign();

    String getTimestamp();
}
