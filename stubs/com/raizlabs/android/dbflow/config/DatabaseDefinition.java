package com.raizlabs.android.dbflow.config;

import androidx.annotation.NonNull;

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
}
