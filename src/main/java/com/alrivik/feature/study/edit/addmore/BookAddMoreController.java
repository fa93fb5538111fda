/*
 * Add-more controller for book scanning. It expects a book take-picture task and wraps it in a
 * BookTaskCallback, so capture mode, book info and result listener calls reach the task. It also
 * stores the chosen book capture mode in the window params.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.edit.task.main.ScanBookTakePicCallback;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.book.ScanBookTabManager;

import logging.Logger2;

import java.util.List;

import app.scan.model.PaperPageNode;

public class BookAddMoreController extends AddMoreController {

    public BookAddMoreController(CameraSubTabID tabId, int maxPicNum) {
        super(tabId, maxPicNum);
    }

    @Override
    public void startTakeMoreAt(String sourceTag, int index, @NonNull EditTaskCallback task, boolean forceSingle) {
        // Checks that the task supports the book calls, since the wrapper forwards those only to
        // such tasks.
        Logger2.check(task instanceof ScanBookTakePicCallback);
        super.startTakeMoreAt(sourceTag, index, task, forceSingle);
    }

    @Override
    protected WeakTaskCallback wrapTaskCallback(EditTaskCallback task) {
        // currentTask is cleared either when results are delivered or on finish, whichever comes
        // first.
        this.currentTask = task;
        return new BookTaskCallback(task) {

            @Override
            public void onResultsReady2(List<PaperPageNode> results, String sourceTag) {
                super.onResultsReady2(results, sourceTag);
                currentTask = null;
            }

            @Override
            public void finish() {
                super.finish();
                currentTask = null;
            }
        };
    }

    public void setBookCaptureMode(ScanBookTabManager.BookCaptureMode mode) {
        // Stored in the shared params, so it applies to every window opened after this call, not
        // just the next one.
        putParam("key_take_book_capture_mode", mode);
    }
}
