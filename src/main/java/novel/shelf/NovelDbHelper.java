/*
 * Opens the named SQLite database at schema version 24 and hands table creation and upgrades to
 * Novel's static hooks.
 */
package novel.shelf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uc.application.novel.model.domain.Novel;

public class NovelDbHelper extends SQLiteOpenHelper {
    public NovelDbHelper(final Context context, final String name) {
        super(context, name, null, 24);
    }

    @Override
    public void onConfigure(SQLiteDatabase sqLiteDatabase) {
        // Write-ahead logging is turned on before any create or upgrade runs.
        sqLiteDatabase.enableWriteAheadLogging();
        super.onConfigure(sqLiteDatabase);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Novel.onCreate(database);
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
     * newer on-disk schema opens as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Novel.onUpgrade(db, oldVersion, newVersion);
    }
}
