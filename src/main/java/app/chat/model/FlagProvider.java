/*
 * Answers a single on/off question through isEnabled.
 */
package app.chat.model;

public interface FlagProvider {
    boolean isEnabled();
}
