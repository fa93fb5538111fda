package app.download2;

import java.util.List;
import java.util.Map;

/**
 * A table of download records that can be read for statistics and lists: each row comes back as a
 * map from column name (or expression alias) to value.
 */
public interface RecordStore {

    /**
     * The rows with the given columns (expressions allowed, e.g. "count(1) as count") where
     * {@code selection} holds with its {@code selectionArgs}, grouped by {@code groupBy}, ordered
     * by {@code orderBy} and at most {@code limit} rows; null arguments leave that part out.
     */
    List<Map<String, Object>> query(String[] columns, String selection, String[] selectionArgs,
                                    String groupBy, String orderBy, String limit);
}
