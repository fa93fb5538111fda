package dbaccess;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the cursor that query results are read from (DBFlow's FlowCursor), a plain wrapper of the
 * SQLite cursor.
 */
public class DialogDismissTask extends CursorWrapper {

    public DialogDismissTask(Cursor cursor) {
        super(cursor);
    }
}
