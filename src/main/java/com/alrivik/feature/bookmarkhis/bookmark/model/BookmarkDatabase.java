/*
 * Keeps the bookmark table in its own SQLite file under DBFlow: init builds a Definition whose
 * writable database comes from an SQLiteOpenHelper, then a BookmarkAdapter bound to that
 * definition. The adapter's saver writes with plain insert, update and delete calls keyed by the
 * id column, and its loader copies cursor columns into BookmarkItem2 fields through helpers that
 * turn missing or NULL values into 0 or null. The open helper creates the single table when the
 * file is first created.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import dbaccess.DialogDismissTask;
import dbwrapper.DatabaseWrapper;
import dbwrapper.SqliteDatabase;

/**
 * The bookmark database (DBFlow's database holder class): the key its definition is registered
 * under with FlowManager, with the name of its file and its schema version. {@link #init}
 * registers the definition and the adapter of the bookmark table ({@link BookmarkTable}) once.
 */
public final class BookmarkDatabase {
    public static final String NAME = "bookmark";
    public static final int VERSION = 1;

    private static volatile boolean initialized;

    private BookmarkDatabase() {
    }

    /** Opens the database and registers it and its table with FlowManager; later calls do nothing. */
    public static synchronized void init(@NonNull Context context) {
        if (initialized) {
            return;
        }
        // The application context keeps the long-lived open helper from holding on to an Activity.
        Definition definition = new Definition(context.getApplicationContext());
        new BookmarkAdapter(definition);
        // Set last, so when building the definition or the adapter throws, the flag stays false
        // and the next call tries again.
        initialized = true;
    }

    private static final class Definition extends DatabaseDefinition {
        private final OpenHelper helper;
        private final SqliteDatabase wrapper;

        Definition(Context context) {
            super(BookmarkDatabase.class);
            this.helper = new OpenHelper(context);
            // The method reference defers opening: nothing is opened while the definition is
            // built, and SQLiteOpenHelper creates or opens the file when its getWritableDatabase
            // first runs.
            this.wrapper = helper::getWritableDatabase;
        }

        @NonNull
        @Override
        public DatabaseWrapper getWritableDatabase() {
            return wrapper;
        }
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // The file is named "bookmark.db"; raising VERSION makes SQLiteOpenHelper call
            // onUpgrade on the next open.
            super(context, NAME + ".db", null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps SQLite from giving a new row the id of a deleted one, and IF NOT
            // EXISTS leaves a table that is already there untouched.
            db.execSQL("CREATE TABLE IF NOT EXISTS `" + BookmarkTable.TABLE_NAME + "` ("
                    + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parent_id` INTEGER, `guid` TEXT, `parent_guid` TEXT, "
                    + "`title` TEXT, `url` TEXT, `path` TEXT, `extra` TEXT, `user_id` TEXT, `fingerprint` TEXT, "
                    + "`is_folder` INTEGER, `type` INTEGER, `position` INTEGER, `create_time` INTEGER, "
                    + "`modify_time` INTEGER, `root_order` INTEGER, `touch_time` INTEGER, `need_reset_order` INTEGER, "
                    + "`sync_state` INTEGER, `sync_flag` INTEGER, `revoked` TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema.
        }
    }

    /** Reads rows into BookmarkItem2 and writes BookmarkItem2 back; the revoked column is left as it is. */
    private static final class BookmarkAdapter extends ModelAdapter<BookmarkItem2> {
        private final Definition definition;
        private final ModelSaver<BookmarkItem2> saver = new ModelSaver<BookmarkItem2>() {
            @Override
            public boolean a(@NonNull BookmarkItem2 model) {
                // Runs c on the definition's writable database, so this removes the row with the
                // model's id and returns whether one was removed.
                return c(model, definition.getWritableDatabase());
            }

            @Override
            public long insert(@NonNull BookmarkItem2 model) {
                ContentValues values = toValues(model);
                // An id above 0 is written as given; otherwise the column is left out and SQLite
                // assigns the next id.
                if (model.id > 0) {
                    values.put("id", model.id);
                }
                long id = definition.getWritableDatabase().getDatabase().insert(BookmarkTable.TABLE_NAME, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so the model then keeps its old id
                // and the caller gets -1.
                if (id > 0) {
                    model.id = id;
                }
                return id;
            }

            @Override
            public boolean l(@NonNull BookmarkItem2 model, @NonNull DatabaseWrapper wrapper) {
                // toValues has no id, so an update never changes a row's id; with an id no row
                // has, nothing matches and the result is false.
                return wrapper.getDatabase().update(BookmarkTable.TABLE_NAME, toValues(model), "`id` = ?",
                        new String[]{String.valueOf(model.id)}) > 0;
            }

            @Override
            public boolean c(@NonNull BookmarkItem2 model, @NonNull DatabaseWrapper wrapper) {
                // Returns false when no row has this id; an id of 0 matches no row, since this
                // adapter never writes 0 and SQLite's autoincrement ids start at 1.
                return wrapper.getDatabase().delete(BookmarkTable.TABLE_NAME, "`id` = ?",
                        new String[]{String.valueOf(model.id)}) > 0;
            }
        };

        BookmarkAdapter(Definition definition) {
            super(BookmarkItem2.class, definition);
            this.definition = definition;
        }

        @NonNull
        @Override
        public String getTableName() {
            return BookmarkTable.TABLE_NAME;
        }

        @NonNull
        @Override
        public ModelSaver<BookmarkItem2> getModelSaver() {
            return saver;
        }

        @NonNull
        @Override
        public BookmarkItem2 h() {
            // An empty model for g to fill from a cursor row.
            return new BookmarkItem2();
        }

        @Override
        public void g(@NonNull DialogDismissTask cursor, @NonNull BookmarkItem2 model) {
            // Column names differ from some fields: position fills order, root_order fills
            // stickTime and is_folder fills folderFlag; the int fields read back the ints toValues
            // wrote.
            model.id = getLong(cursor, "id");
            model.parentId = getLong(cursor, "parent_id");
            model.guid = getString(cursor, "guid");
            model.parentGuid = getString(cursor, "parent_guid");
            model.title = getString(cursor, "title");
            model.url = getString(cursor, "url");
            model.path = getString(cursor, "path");
            model.extra = getString(cursor, "extra");
            model.userId = getString(cursor, "user_id");
            model.fingerprint = getString(cursor, "fingerprint");
            model.folderFlag = (int) getLong(cursor, "is_folder");
            model.type = (int) getLong(cursor, "type");
            model.order = (int) getLong(cursor, "position");
            model.createTime = getLong(cursor, "create_time");
            model.modifyTime = getLong(cursor, "modify_time");
            model.stickTime = getLong(cursor, "root_order");
            model.touchTime = getLong(cursor, "touch_time");
            model.needResetOrder = (int) getLong(cursor, "need_reset_order");
            model.syncState = (int) getLong(cursor, "sync_state");
            model.syncFlag = (int) getLong(cursor, "sync_flag");
        }

        private static long getLong(DialogDismissTask cursor, String column) {
            int index = cursor.getColumnIndex(column);
            // A column missing from the cursor and a NULL value both read as 0, so a model built
            // from a partial projection gets 0 for the columns not selected.
            return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
        }

        private static String getString(DialogDismissTask cursor, String column) {
            int index = cursor.getColumnIndex(column);
            // Same rule as getLong, with null in place of 0.
            return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
        }

        private static ContentValues toValues(BookmarkItem2 model) {
            ContentValues values = new ContentValues();
            values.put("parent_id", model.parentId);
            values.put("guid", model.guid);
            values.put("parent_guid", model.parentGuid);
            values.put("title", model.title);
            values.put("url", model.url);
            values.put("path", model.path);
            values.put("extra", model.extra);
            values.put("user_id", model.userId);
            values.put("fingerprint", model.fingerprint);
            values.put("is_folder", model.folderFlag);
            values.put("type", model.type);
            values.put("position", model.order);
            values.put("create_time", model.createTime);
            values.put("modify_time", model.modifyTime);
            values.put("root_order", model.stickTime);
            values.put("touch_time", model.touchTime);
            values.put("need_reset_order", model.needResetOrder);
            values.put("sync_state", model.syncState);
            values.put("sync_flag", model.syncFlag);
            return values;
        }
    }
}
