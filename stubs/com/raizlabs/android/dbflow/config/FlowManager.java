package com.raizlabs.android.dbflow.config;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import dbwrapper.DatabaseWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the registry of databases and model adapters. Definitions and adapters register themselves when
 * they are created; a lookup of a class that nothing registered fails as in the library. The short
 * names (d, f, g, k) are the shrunk names some callers use for the same lookups.
 */
public final class FlowManager {
    private static final Map<Class<?>, DatabaseDefinition> DATABASES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> ADAPTERS = new ConcurrentHashMap<>();

    private FlowManager() {
    }

    static void putDatabase(@NonNull Class<?> databaseClass, @NonNull DatabaseDefinition definition) {
        DATABASES.put(databaseClass, definition);
    }

    public static void putModelAdapter(@NonNull Class<?> modelClass, @NonNull ModelAdapter<?> adapter) {
        ADAPTERS.put(modelClass, adapter);
    }

    @NonNull
    public static DatabaseDefinition getDatabase(@NonNull Class<?> databaseClass) {
        DatabaseDefinition definition = DATABASES.get(databaseClass);
        if (definition == null) {
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not registered");
        }
        return definition;
    }

    @NonNull
    public static DatabaseDefinition d(@NonNull Class<?> databaseClass) {
        return getDatabase(databaseClass);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> ModelAdapter<T> getModelAdapter(@NonNull Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) ADAPTERS.get(modelClass);
        if (adapter == null) {
            throw new IllegalStateException("Model " + modelClass.getName() + " has no registered adapter");
        }
        return adapter;
    }

    @NonNull
    public static <T> ModelAdapter<T> g(@NonNull Class<T> modelClass) {
        return getModelAdapter(modelClass);
    }

    @NonNull
    public static DatabaseDefinition getDatabaseForTable(@NonNull Class<?> table) {
        ModelAdapter<?> adapter = ADAPTERS.get(table);
        if (adapter == null) {
            throw new IllegalStateException("Table " + table.getName() + " has no registered database");
        }
        return adapter.getDatabaseDefinition();
    }

    @NonNull
    public static DatabaseDefinition f(@NonNull Class<?> table) {
        return getDatabaseForTable(table);
    }

    @NonNull
    public static DatabaseWrapper getWritableDatabaseForTable(@NonNull Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    @NonNull
    public static DatabaseWrapper k(@NonNull Class<?> table) {
        return getWritableDatabaseForTable(table);
    }
}
