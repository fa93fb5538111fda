package com.alrivik;

/** Build switches of the app's shell; all off in a release build. */
public final class AppConfig {

    /** Skip the user agreement dialog at start. Off: the agreement is always asked for. */
    public static final boolean skipLicense = false;

    /** Let debug intents (test commands) be handled. */
    public static final boolean debugIntentEnabled = false;

    /** Offer the developer tool panel on the back key. */
    public static final boolean toolPanelEnabled = false;

    private AppConfig() {
    }
}
