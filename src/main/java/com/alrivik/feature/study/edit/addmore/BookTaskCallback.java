/*
 * Extends the weak forwarding callback with the book-scanning calls, passing capture mode, book
 * info and the result listener to the wrapped task.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.edit.task.main.ScanBookTakePicCallback;
import com.alrivik.feature.study.main.book.ResultCallback;
import com.alrivik.feature.study.main.book.ScanBookTabManager;

import app.scan.edit.ScanTarget;

public class BookTaskCallback extends WeakTaskCallback implements ScanBookTakePicCallback {

	public BookTaskCallback(EditTaskCallback task) {
		super(task);
	}

	@Override
	public void setCaptureMode(ScanBookTabManager.BookCaptureMode mode) {
		// The call is dropped silently if the task has been collected or does not support book
		// calls; the same check guards the other two methods.
		EditTaskCallback callback = taskRef.get();
		if (callback instanceof ScanBookTakePicCallback) {
			((ScanBookTakePicCallback) callback).setCaptureMode(mode);
		}
	}

	@Override
	public void setBookInfo(@NonNull ScanTarget target) {
		EditTaskCallback callback = taskRef.get();
		if (callback instanceof ScanBookTakePicCallback) {
			((ScanBookTakePicCallback) callback).setBookInfo(target);
		}
	}

	@Override
	public void setBookListener(ResultCallback listener) {
		EditTaskCallback callback = taskRef.get();
		if (callback instanceof ScanBookTakePicCallback) {
			((ScanBookTakePicCallback) callback).setBookListener(listener);
		}
	}

}
