/*
 * Gathers the values a scan feature is launched with and passes them, in one call, to the
 * package-private LaunchParams constructor, which callers outside this package cannot reach
 * directly.
 */
package featurelaunch;

import android.webkit.ValueCallback;

import java.util.Map;

/** Builds the {@link LaunchParams} a scan feature is launched with; unset values stay null. */
public final class LaunchConfig {

    /**
     * No instances; only Builder is used.
     */
    private LaunchConfig() {
    }

    /**
     * Each setter returns this so calls chain, and calling a setter again overwrites its earlier
     * value.
     */
    public static class Builder {
        private String tab;
        private String path;
        private String source;
        private String entry;
        private String bizType;
        private String queryUrl;
        private String title;
        /**
         * Stored by reference, not copied, so later changes the caller makes to the map show in
         * the built params.
         */
        private Map<String, String> extras;
        private ValueCallback<Boolean> callback;
        /**
         * False unless setFromCamera(true) is called.
         */
        private boolean fromCamera;

        public Builder setTab(String tab) {
            this.tab = tab;
            return this;
        }

        /** The local path of the picture. */
        public Builder setPath(String path) {
            // The built params are valid only if this or the query url is non-empty.
            this.path = path;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setEntry(String entry) {
            this.entry = entry;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        /** The url of the picture. */
        public Builder setQueryUrl(String queryUrl) {
            this.queryUrl = queryUrl;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setCallback(ValueCallback<Boolean> callback) {
            this.callback = callback;
            return this;
        }

        /** Whether the picture comes straight from the camera. */
        public Builder setFromCamera(boolean fromCamera) {
            this.fromCamera = fromCamera;
            return this;
        }

        /**
         * Builds a fresh LaunchParams from the current values on each call and does not check
         * them; call isValid on the result.
         */
        public LaunchParams build() {
            return new LaunchParams(tab, path, source, entry, bizType, queryUrl, title, extras, callback, fromCamera);
        }
    }
}
