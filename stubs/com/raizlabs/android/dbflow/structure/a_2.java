package com.raizlabs.android.dbflow.structure;

import androidx.annotation.NonNull;

import dbaccess.DialogDismissTask;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the instance adapter of a model under the shrunk name its callers use. h() makes a new model,
 * g(cursor, model) fills the model from the current cursor row.
 */
public abstract class a_2<TModel> {
    @NonNull
    public abstract TModel h();

    public abstract void g(@NonNull DialogDismissTask cursor, @NonNull TModel model);
}
