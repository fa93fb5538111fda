package com.alrivik.services.permission;

/** How a permission or scene stands after a request. */
public enum GrantState {
    /** Granted by the system and allowed by the scene's switch. */
    GRANTED,
    /** Refused this time; the system may ask again. */
    DENIED,
    /** Refused and the system will not ask again; only the settings page can change it. */
    DENIED_FOREVER;

    /** True only for {@link #GRANTED}; null counts as not authorized. */
    public static boolean isAuthorized(GrantState state) {
        return state == GRANTED;
    }
}
