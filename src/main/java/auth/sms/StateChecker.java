/*
 * Answers whether an id is valid and whether content is readable or locked.
 */
package auth.sms;

public interface StateChecker {
    boolean isValid(String id);
    boolean isReadable();
    boolean isLocked();
}
