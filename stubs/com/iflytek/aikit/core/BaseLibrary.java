/*
 * Params.builder() gives a Builder whose setters each store one value and return the builder, and
 * build() copies all five into a Params; a value never set stays null, or 0 for authInterval.
 */
package com.iflytek.aikit.core;

/**
 * Stand-in for the speech SDK's setup types (the SDK is served by no registry): only the init
 * parameters that AiHelper.initEntry takes.
 */
public class BaseLibrary {

    /** The app's credentials, work directory and licence re-check interval (seconds). */
    public static class Params {
        private final String appId;
        private final String apiKey;
        private final String apiSecret;
        private final String workDir;
        private final int authInterval;

        private Params(Builder builder) {
            this.appId = builder.appId;
            this.apiKey = builder.apiKey;
            this.apiSecret = builder.apiSecret;
            this.workDir = builder.workDir;
            this.authInterval = builder.authInterval;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String appId;
            private String apiKey;
            private String apiSecret;
            private String workDir;
            private int authInterval;

            public Builder appId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder apiKey(String apiKey) {
                this.apiKey = apiKey;
                return this;
            }

            public Builder apiSecret(String apiSecret) {
                this.apiSecret = apiSecret;
                return this;
            }

            public Builder workDir(String workDir) {
                this.workDir = workDir;
                return this;
            }

            public Builder authInterval(int authInterval) {
                this.authInterval = authInterval;
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }
    }
}
