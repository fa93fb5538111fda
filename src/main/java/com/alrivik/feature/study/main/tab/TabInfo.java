package com.alrivik.feature.study.main.tab;

import androidx.annotation.Nullable;

/**
 * Extras of a camera window opened from a tab of the app: the tab host it was opened from, so the
 * window can return to it.
 */
public final class TabInfo {

    @Nullable
    private final Object host;

    private TabInfo(@Nullable Object host) {
        this.host = host;
    }

    /** The tab host the window was opened from (null when unknown). */
    @Nullable
    public Object getHost() {
        return host;
    }

    public static final class Builder {
        @Nullable
        private Object host;

        public Builder setHost(@Nullable Object host) {
            this.host = host;
            return this;
        }

        public TabInfo build() {
            return new TabInfo(host);
        }
    }
}
