/*
 * Supplies the current QcLocation, or null when none is known.
 */
package app.chat.model;

import org.jetbrains.annotations.Nullable;

public interface LocationProvider {
    @Nullable
    QcLocation getLocation();
}
