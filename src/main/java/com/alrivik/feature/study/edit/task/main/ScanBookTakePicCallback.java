/*
 * Extends the edit-task callback with setters that a book-scan capture flow uses to pass in its
 * capture mode, the scan target and a result listener.
 */
package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.book.ResultCallback;
import com.alrivik.feature.study.main.book.ScanBookTabManager;

import app.scan.edit.ScanTarget;

public interface ScanBookTakePicCallback extends EditTaskCallback {
    void setCaptureMode(ScanBookTabManager.BookCaptureMode captureMode);

    void setBookInfo(@NonNull ScanTarget scanTarget);

    void setBookListener(ResultCallback listener);
}
