/*
 * Deprecated helpers that turn any object into a non-null string key and parse JSON into a class,
 * possibly null; TrackerService declares both.
 */
package app.service.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Deprecated
public interface LegacyCallbackService {
    @Deprecated
    @NonNull
    String formatKey(Object value);

    @Deprecated
    @Nullable
    <T> T getObject(String json, Class<T> type);
}
