/*
 * Stores the authorization flag in config storage, plus a migrated flag that makes copying the
 * value from QuarkAiAuthorizeHelper happen at most once. Every method is synchronized on the
 * class, so migrate's check and writes never interleave with setAuthorized.
 */
package com.alrivik.feature.quarkai;

import config.NovelConfigReader;

public final class QuarkAiAuthorizeUtil {

    private static final String KEY_AUTHORIZE_STATUS = "qianwen_assistant_authorize_status";
    private static final String KEY_AUTHORIZE_MIGRATED = "qianwen_assistant_authorize_migrated";

    /**
     * 若尚未迁移，则将旧的授权状态写入并标记为已迁移。
     */
    public static synchronized void migrate() {
        if (NovelConfigReader.getBoolean(KEY_AUTHORIZE_MIGRATED, false)) {
            return;
        }
        NovelConfigReader.putBoolean(KEY_AUTHORIZE_STATUS, QuarkAiAuthorizeHelper.isAuthorized());
        NovelConfigReader.putBoolean(KEY_AUTHORIZE_MIGRATED, true);
    }

    public static synchronized boolean isAuthorized() {
        return NovelConfigReader.getBoolean(KEY_AUTHORIZE_STATUS, false);
    }

    public static synchronized void setAuthorized(boolean authorized) {
        NovelConfigReader.putBoolean(KEY_AUTHORIZE_STATUS, authorized);
        // Setting migrated here keeps a later migrate from overwriting this explicit value with
        // the helper's.
        NovelConfigReader.putBoolean(KEY_AUTHORIZE_MIGRATED, true);
    }
}
