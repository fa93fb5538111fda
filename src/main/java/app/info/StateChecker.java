/*
 * Declares two separate boolean queries: whether active and whether available.
 */
package app.info;

public interface StateChecker {
    boolean isActive();
    boolean isAvailable();
}
