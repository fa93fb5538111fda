package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import dbaccess.AiFullscreenDetectedResult;
import dbaccess.DialogDismissTask;
import dbtransaction.TransactionTask;
import dbwrapper.DatabaseWrapper;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * one database. The generated definition of a database subclasses this and registers itself with
 * FlowManager under the class of its database holder.
 */
public abstract class DatabaseDefinition extends c_2 {
    private final Class<?> databaseClass;

    protected DatabaseDefinition(@NonNull Class<?> databaseClass) {
        this.databaseClass = databaseClass;
        FlowManager.putDatabase(databaseClass, this);
    }

    @NonNull
    public Class<?> getAssociatedDatabaseClassFile() {
        return databaseClass;
    }

    @NonNull
    public abstract DatabaseWrapper getWritableDatabase();

    /**
     * Runs the task on the writable database; a throwing task ends the transaction with its error.
     */
    public void executeTransaction(@NonNull TransactionTask task) {
        task.run(getWritableDatabase());
    }

    /**
     * The writable database in the form the query loaders use: raw SQL run on it comes back as a
     * DialogDismissTask cursor.
     */
    @Override
    public AiFullscreenDetectedResult o() {
        final DatabaseWrapper wrapper = getWritableDatabase();
        return new AiFullscreenDetectedResult() {
            @Override
            public SQLiteDatabase getDatabase() {
                return wrapper.getDatabase();
            }

            @Override
            public DialogDismissTask rawQuery(String query, String[] selectionArgs) {
                return new DialogDismissTask(wrapper.getDatabase().rawQuery(query, selectionArgs));
            }
        };
    }
}
