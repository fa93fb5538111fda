package app.cleaner;

import java.util.List;
import java.util.Map;

/**
 * Receives a media query of the cleaner: each row (column name to value, without null cells) is
 * turned into a result item by {@link #convert}, and the items come back together on the main
 * thread through {@link #onResult}.
 */
public interface MediaQueryCallback {

    /** The result item for one row, or null to leave the row out. */
    Object convert(Map<String, Object> row);

    /** All result items of the query, possibly none. */
    void onResult(List<Object> result);
}
