/*
 * Supplies a single text string on demand to its caller.
 */
package auth.sms;

public interface TextProvider {
    String getText();
}
