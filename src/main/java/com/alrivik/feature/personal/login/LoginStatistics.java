package com.alrivik.feature.personal.login;

/**
 * Whether a login dialog has sent a verification code in this process: set once a code has been
 * sent (the send-code button is then disabled while the count-down runs).
 */
public final class LoginStatistics {
    private static volatile boolean codeSent;

    private LoginStatistics() {
    }

    public static void setCodeSent(boolean sent) {
        codeSent = sent;
    }

    public static void markCodeSent(boolean sent) {
        setCodeSent(sent);
    }

    /** The send-code button is disabled once a code has been sent, and enabled again before one is. */
    public static void setSendCodeEnabled(boolean enabled) {
        setCodeSent(!enabled);
    }
}
