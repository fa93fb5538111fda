package com.raizlabs.android.dbflow.structure;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.saveable.ListModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the adapter of one model table. The generated adapter of a table subclasses this; creating it
 * registers it with FlowManager.
 */
public abstract class ModelAdapter<TModel> extends a_2<TModel> {
    private final Class<TModel> modelClass;
    private final DatabaseDefinition databaseDefinition;
    private ListModelSaver<TModel> listModelSaver;

    protected ModelAdapter(@NonNull Class<TModel> modelClass, @NonNull DatabaseDefinition databaseDefinition) {
        this.modelClass = modelClass;
        this.databaseDefinition = databaseDefinition;
        FlowManager.putModelAdapter(modelClass, this);
    }

    @NonNull
    public Class<TModel> getModelClass() {
        return modelClass;
    }

    @NonNull
    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    /** The name of the model's table in SQL. */
    @NonNull
    public abstract String getTableName();

    @NonNull
    public abstract ModelSaver<TModel> getModelSaver();

    @NonNull
    public synchronized ListModelSaver<TModel> getListModelSaver() {
        if (listModelSaver == null) {
            listModelSaver = new ListModelSaver<>(getModelSaver());
        }
        return listModelSaver;
    }

    /**
     * Updates the row of the model on the writable database; returns whether a row changed.
     */
    public boolean D(@NonNull TModel model) {
        return getModelSaver().l(model, databaseDefinition.getWritableDatabase());
    }
}
