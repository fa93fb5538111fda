package filetask;

import java.util.List;
import java.util.Map;

import filedb.DbHandle;
import filedb.DbQuery;

/**
 * A query handle on the file index, given out by {@link FileTaskDatabase#getDatabase()}. It hands
 * its queries on to the index's {@link DbQuery}.
 */
public class FileTaskQuery implements DbHandle {

    private final DbQuery query;

    FileTaskQuery(DbQuery query) {
        this.query = query;
    }

    /**
     * The matching rows of the file index, one map of column name to value a row, in the given
     * order; empty when the query fails.
     */
    public List<Map<String, Object>> query(String[] projection, String selection, String[] selectionArgs,
                                           String groupBy, String orderBy, String having) {
        return query.query(projection, selection, selectionArgs, groupBy, having, orderBy);
    }
}
