package com.raizlabs.android.dbflow.sql.saveable;

import androidx.annotation.NonNull;

import dbwrapper.DatabaseWrapper;

import java.util.Collection;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * writes a collection of models through the single-model saver. b updates every model, a deletes
 * every model, both on the given database.
 */
public class ListModelSaver<TModel> {
    private final ModelSaver<TModel> modelSaver;

    public ListModelSaver(@NonNull ModelSaver<TModel> modelSaver) {
        this.modelSaver = modelSaver;
    }

    @NonNull
    public ModelSaver<TModel> getModelSaver() {
        return modelSaver;
    }

    public synchronized void b(@NonNull Collection<TModel> models, @NonNull DatabaseWrapper wrapper) {
        for (TModel model : models) {
            if (model != null) {
                modelSaver.l(model, wrapper);
            }
        }
    }

    public synchronized void a(@NonNull Collection<TModel> models, @NonNull DatabaseWrapper wrapper) {
        for (TModel model : models) {
            if (model != null) {
                modelSaver.c(model, wrapper);
            }
        }
    }
}
