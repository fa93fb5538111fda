package com.alrivik.sync.model;

import com.alibaba.fastjson.JSONObject;

/**
 * An item of a synced business (bookmarks, navigation widgets, passwords, ...): it knows its
 * business id, converts itself to and from JSON, and has fingerprints that tell whether its
 * content ({@link #fp()}) or its local-only state ({@link #fp2()}) changed.
 */
public abstract class SyncItem2<T> extends AbsSyncItem {

    private boolean mDisableCloud;

    public abstract String bizId();

    /** Fingerprint of the synced content. */
    public abstract String fp();

    /** Fingerprint of the state that is not synced; the content fingerprint by default. */
    public String fp2() {
        return fp();
    }

    /** Same as {@link #fp()}. */
    public String getFp() {
        return fp();
    }

    public abstract JSONObject toJsonObject();

    public abstract void parseFromJSONObject(JSONObject obj);

    /** A new, empty item of the same kind. */
    public abstract T newInstance();

    /** Whether the item stays on this device only. */
    public boolean disableCloud() {
        return mDisableCloud;
    }

    public void setDisableCloud(boolean disable) {
        mDisableCloud = disable;
    }
}
