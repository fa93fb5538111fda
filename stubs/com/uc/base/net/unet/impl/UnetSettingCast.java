/*
 * Stand-in for the UNet network SDK's setting converters (com.uc.base.net.unet.impl), which no
 * public registry serves.
 */
package com.uc.base.net.unet.impl;

public final class UnetSettingCast {
    private UnetSettingCast() {
    }

    /** "1"/"true"/"on"/"yes" give true; "0"/"false"/"off"/"no", no value and anything else false. */
    public static Boolean ToBoolean(Object value) {
        if (value == null) {
            return Boolean.FALSE;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String s = String.valueOf(value).trim().toLowerCase(java.util.Locale.ROOT);
        switch (s) {
            case "1":
            case "true":
            case "on":
            case "yes":
                return Boolean.TRUE;
            case "0":
            case "false":
            case "off":
            case "no":
            default:
                return Boolean.FALSE;
        }
    }

    public static Integer ToInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return null;
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
