/*
 * Reads a string column by name from the cursor's current row, giving null if looking up or
 * reading the column throws any exception.
 */
package db.util;

import android.database.Cursor;

public class CursorUtils {
    public static String getStringColumn(
            Cursor cursor,
            String columnName) {
        String result = null;
        try {
            result = cursor.getString(cursor.getColumnIndex(columnName));
        } catch (Exception e) {

        }
        return result;
    }
}
