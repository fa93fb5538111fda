// Stand-in for the user cipher SDK (com.bririlin.ucipher): what the app hands the SDK at init,
// the user's identity and request signing for the SDK's key server.
package com.bririlin.ucipher;

public abstract class AudioBinderInterface {

    /** Answers of the key server requests. */
    public interface Callback {
    }

    public abstract String encrypt(String text);

    /** The signed id of the logged-in user; null when logged out. */
    public abstract String getUid();

    public abstract String getUidFor(String text);

    public abstract Callback createCallback();

    public abstract boolean isReleaseEnv();
}
