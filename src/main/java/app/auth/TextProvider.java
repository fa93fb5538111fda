/*
 * Supplies a hint string on request.
 */
package app.auth;

public interface TextProvider {
    String getHint();
}
