package dbaccess;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the Android SQLite form of the query database, which runs raw SQL and returns its cursor.
 */
public interface AiFullscreenDetectedResult extends CaptureCallback {

    DialogDismissTask rawQuery(String query, String[] selectionArgs);
}
