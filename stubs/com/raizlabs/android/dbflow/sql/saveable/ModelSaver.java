package com.raizlabs.android.dbflow.sql.saveable;

import androidx.annotation.NonNull;

import dbwrapper.DatabaseWrapper;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * writes single models of one table. a = delete on the table's own database, insert returns the
 * new row id, l = update and c = delete on the given database; the generated saver of a table
 * fills them in.
 */
public abstract class ModelSaver<TModel> {
    public abstract boolean a(@NonNull TModel model);

    public abstract long insert(@NonNull TModel model);

    public abstract boolean l(@NonNull TModel model, @NonNull DatabaseWrapper wrapper);

    public abstract boolean c(@NonNull TModel model, @NonNull DatabaseWrapper wrapper);
}
