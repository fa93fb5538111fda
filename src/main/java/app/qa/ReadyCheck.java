/*
 * Exposes a single boolean readiness query, isReady.
 */
package app.qa;

public interface ReadyCheck {
    boolean isReady();
}
