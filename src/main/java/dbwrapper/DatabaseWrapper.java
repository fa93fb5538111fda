package dbwrapper;

import android.database.sqlite.SQLiteDatabase;

/**
 * The database a transaction task runs in, handed to the repository steps that run inside it, so
 * that they use the same open database (and transaction) as the task.
 */
public interface DatabaseWrapper {

    /** The open database of the transaction. */
    SQLiteDatabase getDatabase();
}
