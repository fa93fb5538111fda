package app.qa;

import org.jetbrains.annotations.Nullable;

/**
 * Callers must handle a null location callback.
 */
public interface LocationProvider {
    @Nullable
    BooleanResultCallback getLocation();
}
