package com.uc.encrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import app.context.ApplicationContextHolder;

/**
 * Which keys and cipher the app uses: key ids, key names, the default method, the environment
 * (release, test, debug), and the key material behind each key. The material is made on first use
 * and kept in the app's private preferences, so what one run encrypts the next can decrypt.
 */
public class EncryptModel {

    /** The method used where a caller names none. */
    public static final EncryptMethod DEFAULT_MODEL = EncryptMethod.SECURE_AES128;

    /** Bit flags of the environment: 1 test, 2 debug, 4 dev release. */
    public static volatile int sFlags;

    private static final int FLAG_TEST = 1;
    private static final int FLAG_DEBUG = 2;
    private static final int FLAG_DEV_RELEASE = 4;

    private static final short RELEASE_KEY_ID = 20030;
    private static final short TEST_KEY_ID = 20031;
    private static final String PREFS = "encrypt_model_keys";
    private static final int KEY_BYTES = 16;

    private static final String[] KEY_NAMES = {"sign_key_release", "sign_key_test"};

    public static class Holder {
        private static final EncryptModel INSTANCE = new EncryptModel();

        public static EncryptModel getInstance() {
            return INSTANCE;
        }
    }

    private final Map<String, byte[]> mKeyCache = new HashMap<>();
    private volatile EncryptInitCallback mCallback;

    public static EncryptModel getInstance() {
        return Holder.getInstance();
    }

    /** The name of the secret that signs requests in the given environment (true: test). */
    public static String getSecretKey(boolean testEnv) {
        return KEY_NAMES[testEnv ? 1 : 0];
    }

    /** The name of the signing key of the given environment (true: test). */
    public static String getSignKey(boolean testEnv) {
        return getSecretKey(testEnv);
    }

    private static boolean isTest() {
        return (sFlags & (FLAG_TEST | FLAG_DEBUG)) != 0;
    }

    private static void setFlag(int flag, boolean on) {
        synchronized (EncryptModel.class) {
            sFlags = on ? (sFlags | flag) : (sFlags & ~flag);
        }
    }

    public void setTestEnv(boolean testEnv) {
        setFlag(FLAG_TEST, testEnv);
    }

    public void setDebugMode(boolean debug) {
        setFlag(FLAG_DEBUG, debug);
    }

    public void setDevRelease(boolean devRelease) {
        setFlag(FLAG_DEV_RELEASE, devRelease);
    }

    public void setCallback(EncryptInitCallback callback) {
        mCallback = callback;
    }

    EncryptInitCallback getCallback() {
        return mCallback;
    }

    /** The key id of the current environment. */
    public short getKeyId() {
        return isTest() ? TEST_KEY_ID : RELEASE_KEY_ID;
    }

    /** The key id that release builds use whatever the environment. */
    public int getDefaultKeyId() {
        return RELEASE_KEY_ID;
    }

    /** The index of the current environment's key in the key-name table. */
    public int getKeyIndex() {
        return isTest() ? 1 : 0;
    }

    /** The mode (key index) the signers use. */
    public int getMode() {
        return getKeyIndex();
    }

    /** The default type of signature key: the index of the current key. */
    public int getDefaultType() {
        return getKeyIndex();
    }

    public EncryptMethod getDefaultModel() {
        return DEFAULT_MODEL;
    }

    /** The name of the key at the index (0 release, 1 test); any other index gives the current key. */
    public String getKeyName(int index) {
        if (index >= 0 && index < KEY_NAMES.length) {
            return KEY_NAMES[index];
        }
        return KEY_NAMES[getKeyIndex()];
    }

    /** The key name for an index or a key id. */
    public String getKey(int indexOrId) {
        if (indexOrId == RELEASE_KEY_ID) {
            return KEY_NAMES[0];
        }
        if (indexOrId == TEST_KEY_ID) {
            return KEY_NAMES[1];
        }
        return getKeyName(indexOrId);
    }

    /** The key name that signatures of the given type use. */
    public String select(int type) {
        return getKeyName(type);
    }

    /** The key material behind a key name, made on first use and kept in private preferences. */
    synchronized byte[] getKeyBytes(String keyName) {
        byte[] cached = mKeyCache.get(keyName);
        if (cached != null) {
            return cached;
        }
        Context context = ApplicationContextHolder.getInstance().getContext();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        byte[] key = null;
        if (prefs != null) {
            String stored = prefs.getString(keyName, null);
            if (stored != null) {
                try {
                    key = Base64.decode(stored, Base64.NO_WRAP);
                } catch (IllegalArgumentException ignored) {
                    key = null;
                }
            }
        }
        if (key == null || key.length != KEY_BYTES) {
            key = new byte[KEY_BYTES];
            new SecureRandom().nextBytes(key);
            if (prefs != null) {
                prefs.edit().putString(keyName, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
            }
        }
        if (prefs != null) {
            mKeyCache.put(keyName, key);
        }
        return key;
    }

    /** The key material of a key id. */
    byte[] getKeyBytes(short keyId) {
        return getKeyBytes(getKey(keyId));
    }
}
