package com.alrivik.business.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.alrivik.util.AppContextProvider;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * The device id (utdid) that the statistics and the requests carry. It is 24 characters, made once
 * from random bytes and kept in the app's preferences so that it stays the same across starts.
 */
public final class UtdidHelper {

    private static final String PREFS = "stat_device_id";
    private static final String KEY_UTDID = "utdid";
    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

    private static volatile String sUtdid;

    private UtdidHelper() {
    }

    public static String getUtdid() {
        String id = sUtdid;
        if (id != null) {
            return id;
        }
        synchronized (UtdidHelper.class) {
            if (sUtdid != null) {
                return sUtdid;
            }
            Context context = AppContextProvider.getContext();
            SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
            String stored = prefs != null ? prefs.getString(KEY_UTDID, null) : null;
            if (stored == null || stored.length() == 0) {
                stored = newId();
                if (prefs != null) {
                    prefs.edit().putString(KEY_UTDID, stored).apply();
                }
            }
            sUtdid = stored;
            return stored;
        }
    }

    private static String newId() {
        byte[] random = new byte[10];
        new SecureRandom().nextBytes(random);
        ByteBuffer buffer = ByteBuffer.allocate(18);
        buffer.putInt((int) (System.currentTimeMillis() / 1000));
        buffer.put(random);
        buffer.putInt(random.hashCode());
        return Base64.encodeToString(buffer.array(), Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 24);
    }

    /** The id of this run of the process. */
    static String getSessionId() {
        return SESSION_ID;
    }

    /** The value as it is, or URL-encoded when encode is true. */
    static String encode(String value, boolean encode) {
        if (value == null) {
            return "";
        }
        return encode ? Uri.encode(value) : value;
    }

    /** A one-way hex digest of the value, for places that must not carry the plain id. */
    static String digest(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bytes = md.digest((value == null ? "" : value).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** A fresh request id: the device id followed by the time and a random part. */
    static String newRequestId() {
        return getUtdid() + "_" + System.currentTimeMillis() + "_"
                + Integer.toHexString(new SecureRandom().nextInt() & 0xfffff);
    }
}
