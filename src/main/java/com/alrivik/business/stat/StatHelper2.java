package com.alrivik.business.stat;

import app.camera.contract.PageInfo;

/**
 * Device and page ids for callers outside the statistics package; the values come from
 * {@link UtdidHelper} and {@link PageTracker}.
 */
public final class StatHelper2 {

    private StatHelper2() {
    }

    public static String getUtdid() {
        return UtdidHelper.getUtdid();
    }

    public static String getUuid() {
        return UtdidHelper.getUtdid();
    }

    public static String getUserId() {
        return UtdidHelper.getUtdid();
    }

    public static String getUt(boolean encode) {
        return UtdidHelper.encode(UtdidHelper.getUtdid(), encode);
    }

    public static String getKeySuffix(boolean encode) {
        return UtdidHelper.encode(UtdidHelper.getUtdid(), encode);
    }

    public static String getEncryptedUtdid(boolean encode) {
        return StatUtils.getEncryptUtdid(encode);
    }

    /** The name of the page now shown, or "" when none is. */
    public static String getPageId() {
        PageInfo page = PageTracker.getCurrentPage();
        return page != null && page.getPageName() != null ? page.getPageName() : "";
    }

    public static String getDebugInfo() {
        return StatUtils.getStatInfo();
    }
}
