/*
 * Deprecated interface exposing one label string and one checked flag.
 */
package app.service.api;

@Deprecated
public interface LegacyStatusService {
    @Deprecated
    String getLabel();

    @Deprecated
    boolean isChecked();
}
