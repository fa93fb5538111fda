/*
 * Immutable pair of a validity flag and an expiry value, fixed at construction and exposed only
 * through getters.
 */
package app.filesystem;

public final class TimedFlag {
    private final boolean valid;
    private final long expiresAt;

    public TimedFlag(boolean flag, boolean valid, long expiresAt) {
        this.valid = valid;
        this.expiresAt = expiresAt;
    }

    public final long getExpiresAt() {
        return this.expiresAt;
    }

    public final boolean isValid() {
        return this.valid;
    }
}
