/*
 * Contract for the book-capture flow that the tab drives: it sets the capture mode, submits input,
 * checks for pending pages, resets, and captures a shot node into a target and callback.
 */
package com.alrivik.feature.study.main.book;

import androidx.annotation.NonNull;

import app.scan.edit.ScanTarget;
import app.scan.model.PaperPageNode;

public interface ScanBookCaptureStrategy {
    boolean hasPendingPages();

    void reset();

    void setCaptureMode(ScanBookTabManager.BookCaptureMode mode);

    boolean submitInput(String moreImagePath);

    void capture(@NonNull PaperPageNode sourceNode, @NonNull ScanTarget target, @NonNull ResultCallback callback);
}
