/*
 * Transaction error handler that only logs the throwable through Logger2 with the string "error"
 * and notifies no caller.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import logging.Logger2;

class ErrorLogger implements Transaction.Error {
    @Override
    public void onError(@NonNull Transaction transaction, @NonNull Throwable throwable) {
        Logger2.logError("error", throwable);
    }

    public ErrorLogger() {
    }
}
