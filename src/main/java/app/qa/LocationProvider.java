package app.qa;

import app.chat.model.QcLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Callers must handle a null location.
 */
public interface LocationProvider {
    @Nullable
    QcLocation getLocation();
}
