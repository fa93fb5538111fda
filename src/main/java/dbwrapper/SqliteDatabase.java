package dbwrapper;

import android.database.CursorWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dbaccess.DialogDismissTask;

/**
 * The transaction database in the form that runs raw SQL (DBFlow's AndroidDatabase): the rows of
 * a query come back as a closeable cursor, the values bound from selectionArgs.
 */
public interface SqliteDatabase extends DatabaseWrapper {

    @NonNull
    default CursorWrapper rawQuery(@NonNull String query, @Nullable String[] selectionArgs) {
        return new DialogDismissTask(getDatabase().rawQuery(query, selectionArgs));
    }
}
