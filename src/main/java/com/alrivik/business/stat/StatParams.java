package com.alrivik.business.stat;

/**
 * Parameters that requests sign with.
 */
public final class StatParams {

    private StatParams() {
    }

    /** The app token: a one-way form of the device id, the same on every call. */
    public static String getAppToken() {
        return UtdidHelper.digest(UtdidHelper.getUtdid());
    }
}
