package app.model;

/**
 * Callback Interface for 2 strings
 */
public interface TwoStringCallback {
    /**
     * Receives the two strings.
     */
    void accept(String fir, String sec);
}
