package app.result2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A page of the paper editor that processing tasks are run for (the page model, or a wrapper of
 * a page or of a result item): its id, and the extra parameters and metrics the tasks exchange
 * with it. A page implements the extras under one of the two names each: fillExtras passes to
 * setParams and putMetric to setParam.
 */
public interface DocumentItem {

    @NonNull
    String getId();

    default void fillExtras(@NonNull Map<String, String> extras) {
        setParams(extras);
    }

    default void setParams(@NonNull Map<String, String> params) {
    }

    default void putMetric(@NonNull String key, @Nullable String value) {
        if (value != null) {
            setParam(key, value);
        }
    }

    default void setParam(@NonNull String key, @NonNull String value) {
    }
}
