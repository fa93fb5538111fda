/*
 * Stand-in for the upgrade SDK's entry point (com.ucweb.upgrade.init.Upgrade), which no public
 * registry serves. The SDK checks for new app versions with the vendor's service; that service
 * and its payload key are not part of this build, so the stand-in records its setup and its
 * cipher cannot open payloads (decrypt answers null, which callers treat as "no data").
 */
package com.ucweb.upgrade.init;

import android.app.Application;

public final class Upgrade {
    /** How the SDK's payloads are protected. */
    public enum Decryption {
        NONE,
        AES_GUARD
    }

    /** Opens the SDK's payloads. */
    public interface Cipher {
        /** The plain bytes, or null when they cannot be opened. */
        byte[] decrypt(byte[] data);
    }

    private static volatile boolean sInited;
    private static volatile Application sApplication;
    private static volatile Object sConfigProvider;
    private static volatile Object sListener;
    private static volatile Decryption sDecryption = Decryption.NONE;
    private static volatile boolean sTestEnv;

    private static final Cipher CIPHER = new Cipher() {
        @Override
        public byte[] decrypt(byte[] data) {
            if (data == null) {
                return null;
            }
            return sDecryption == Decryption.NONE ? data : null;
        }
    };

    private Upgrade() {
    }

    /**
     * Sets the SDK up once: the app, its config provider and result listener, the payload
     * protection, and whether the test server is used.
     */
    public static synchronized void init(Application application, Object configProvider, Object listener,
                                         Decryption decryption, boolean testEnv) {
        sApplication = application;
        sConfigProvider = configProvider;
        sListener = listener;
        sDecryption = decryption != null ? decryption : Decryption.NONE;
        sTestEnv = testEnv;
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static boolean isTestEnv() {
        return sTestEnv;
    }

    public static Cipher getCipher() {
        return CIPHER;
    }
}
