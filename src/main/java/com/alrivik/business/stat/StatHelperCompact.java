/*
 * Returns the utdid from UtdidHelper, either as it is or after UtdidHelper.encode.
 */
package com.alrivik.business.stat;

/**
 * Short access to the device id.
 */
public final class StatHelperCompact {

    private StatHelperCompact() {
    }

    public static String getUt() {
        return UtdidHelper.getUtdid();
    }

    /**
     * The encode flag goes straight to UtdidHelper.encode.
     */
    public static String getUtdid(boolean encode) {
        return UtdidHelper.encode(UtdidHelper.getUtdid(), encode);
    }
}
