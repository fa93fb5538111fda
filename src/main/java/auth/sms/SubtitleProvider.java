/*
 * Supplies a single subtitle string on demand to its caller.
 */
package auth.sms;

public interface SubtitleProvider {
    String getSubtitle();
}
