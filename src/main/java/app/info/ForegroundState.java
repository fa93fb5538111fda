/*
 * Answers through a single boolean query whether the implementer is in the foreground.
 */
package app.info;

public interface ForegroundState {
    boolean isForeground();
}
