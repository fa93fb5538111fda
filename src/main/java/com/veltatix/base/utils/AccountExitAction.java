package com.veltatix.base.utils;

import com.google.gson.Gson;

/** Turns objects into JSON and back (used to copy effect data). */
public final class AccountExitAction {
    private static final Gson GSON = new Gson();

    private AccountExitAction() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
