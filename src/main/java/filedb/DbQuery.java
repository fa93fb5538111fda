package filedb;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

/**
 * Queries on the file index table (one row per local file: FILE_PATH, FILE_TYPE, I_CLOUD,
 * FILE_SHOT_TIME, LIVE_STATE, ...). Selections use "?" placeholders filled from the arguments.
 */
public interface DbQuery extends DbHandle {

    /** The number of rows that match; -1 when the query fails. */
    long count(String selection, String[] selectionArgs);

    /** Adds a row with the given columns; returns its row id (-1 on failure). */
    long insert(ContentValues values);

    /** Sets the given columns on the matching rows; returns how many rows changed (-1 on failure). */
    int update(ContentValues values, String selection, String[] selectionArgs);

    /**
     * The matching rows, one map of column name to value a row (null columns left out); empty when
     * the query fails.
     */
    List<Map<String, Object>> query(String[] projection, String selection, String[] selectionArgs,
                                    String groupBy, String having, String orderBy);
}
