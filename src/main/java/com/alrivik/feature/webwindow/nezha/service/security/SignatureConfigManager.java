package com.alrivik.feature.webwindow.nezha.service.security;

/** The constants of request signing. */
public final class SignatureConfigManager {

    /** The name of the app key that requests are signed with when none is given. */
    public static final String DEFAULT_APP_KEY = "default";

    /** How strongly a request is signed; the code is what a signature config carries. */
    public enum SIGNATURE_LEVEL {
        NO_SIGNATURE(0),
        HMACSHA1_SIGNATURE(1);

        private final int code;

        SIGNATURE_LEVEL(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private SignatureConfigManager() {
    }
}
