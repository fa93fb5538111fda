/*
 * A Builder collects the task, the database definition and the optional callbacks, and build()
 * copies them into a Transaction. execute() queues executeSync on one shared daemon thread, so the
 * process never waits on a queued transaction. executeSync runs the task through the database
 * definition's executeTransaction and posts the success or error callback afterwards.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import dbtransaction.TransactionTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * a task run on a database off the main thread, one transaction at a time. Its success or error
 * callback is delivered on the main thread; an error without a callback is rethrown there.
 */
public final class Transaction {
    static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Success {
        void onSuccess(@NonNull Transaction transaction);
    }

    public interface Error {
        void onError(@NonNull Transaction transaction, @NonNull Throwable error);
    }

    private final TransactionTask task;
    private final DatabaseDefinition databaseDefinition;
    @Nullable
    private final Success success;
    @Nullable
    private final Error error;

    Transaction(Builder builder) {
        this.task = builder.task;
        this.databaseDefinition = builder.databaseDefinition;
        this.success = builder.success;
        this.error = builder.error;
    }

    @NonNull
    public TransactionTask transaction() {
        return task;
    }

    public void execute() {
        QUEUE.execute(this::executeSync);
    }

    public void executeSync() {
        try {
            databaseDefinition.executeTransaction(task);
            if (success != null) {
                MAIN.post(() -> success.onSuccess(this));
            }
        } catch (Throwable throwable) {
            if (error != null) {
                MAIN.post(() -> error.onError(this, throwable));
            } else {
                MAIN.post(() -> {
                    throw new RuntimeException("An exception occurred while executing a transaction", throwable);
                });
            }
        }
    }

    public static final class Builder {
        final TransactionTask task;
        final DatabaseDefinition databaseDefinition;
        Success success;
        Error error;

        public Builder(@NonNull TransactionTask task, @NonNull DatabaseDefinition databaseDefinition) {
            this.task = task;
            this.databaseDefinition = databaseDefinition;
        }

        @NonNull
        public Builder success(@Nullable Success success) {
            this.success = success;
            return this;
        }

        @NonNull
        public Builder error(@Nullable Error error) {
            this.error = error;
            return this;
        }

        @NonNull
        public Transaction build() {
            return new Transaction(this);
        }

        public void execute() {
            build().execute();
        }
    }
}
