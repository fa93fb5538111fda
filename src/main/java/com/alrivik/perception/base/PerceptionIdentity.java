package com.alrivik.perception.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import appcontext.AppContextHolder;

/**
 * The id under which the scene perception knows this install: made once at random and kept on the
 * device.
 */
public final class PerceptionIdentity {

    private static final String PREFS_NAME = "scene_perception";
    private static final String KEY_ID = "perception_id";

    private static volatile String sId;

    private PerceptionIdentity() {
    }

    /** The id, made on first use; "" while the app has no context yet. */
    public static String getPerceptionId() {
        String id = sId;
        if (id != null) {
            return id;
        }
        synchronized (PerceptionIdentity.class) {
            if (sId != null) {
                return sId;
            }
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return "";
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_ID, null);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
            sId = id;
            return id;
        }
    }
}
