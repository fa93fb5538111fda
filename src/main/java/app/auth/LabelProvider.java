/*
 * Supplies a single label string on request.
 */
package app.auth;

public interface LabelProvider {
    String getLabel();
}
