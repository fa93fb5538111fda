package com.alrivik.feature.study.wximport;

/**
 * Which camera tabs (by unique tab id or sub tab) turn off the import entries of the picker:
 * WeChat import, image import and PDF import. No tab is listed as an exception in the app's
 * settings, so every entry stays available for every tab.
 */
public final class WxImportUtils {

    private WxImportUtils() {
    }

    public static boolean isWxImportDisabled(String tab) {
        return false;
    }

    public static boolean isImageImportDisabled(String tab) {
        return false;
    }

    public static boolean isPdfImportDisabled(String tab) {
        return false;
    }
}
