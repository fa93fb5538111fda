/*
 * Receives the result of uploading one item and counts finished uploads in a counter shared by the
 * callbacks of one batch. Results that arrive after the shared timeout state reports a timeout are
 * ignored. A null result, a false flag or an empty URL reports error 1 through the listener. A
 * success stores the URL on the item and reports progress. When the count reaches total, what=1
 * messages are removed from the handler and the whole file list is submitted through FileUploader.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import am1.UploadItem;

import bm1.FileUploader;

import java.util.List;

class FileUploadAsyncTask$1 implements ValueCallback<Pair<Boolean, String>> {

    final UploadTimeoutState timeoutState;
    final UploadTimeoutState.UploadListener listener;
    final UploadItem item;
    final int[] counter;
    final int total;
    final Handler handler;
    final List fileList;

    FileUploadAsyncTask$1(UploadTimeoutState timeoutState, UploadTimeoutState.UploadListener listener, UploadItem item, int[] counter, int total, Handler handler, List fileList) {
        this.timeoutState = timeoutState;
        this.listener = listener;
        this.item = item;
        this.counter = counter;
        this.total = total;
        this.handler = handler;
        this.fileList = fileList;
    }

    @Override
    public void onReceiveValue(Pair<Boolean, String> result) {
        if (timeoutState.isTimedOut()) {
            return;
        }
        if (result == null) {
            if (listener != null) {
                ((UploadProgressListener) listener).onError(1, "upload_failed");
            }
            return;
        }
        if (!result.first || TextUtils.isEmpty(result.second)) {
            if (listener != null) {
                ((UploadProgressListener) listener).onError(1, "upload_failed");
            }
            return;
        }

        item.uploadUrl = result.second;
        // The counter is a one-element array, so every callback of the batch increments the same
        // count. With total 3, only the third success triggers submission.
        counter[0] += 1;

        if (listener != null) {
            ((UploadProgressListener) listener).onProgress(counter[0], total);
        }

        if (counter[0] == total) {
            handler.removeMessages(1);
            // With no listener, nothing is submitted even when all uploads have finished.
            if (listener != null) {
                UploadProgressListener progressListener = (UploadProgressListener) listener;
                List list = fileList;
                FileConverter converter = progressListener.converter;

                if (converter.getReporter() != null) {
                    converter.getReporter().beginUpload();
                    converter.getReporter().setUploadFiles(list);
                }
                FileUploader uploader = new FileUploader();
                uploader.upload(list, new com.alrivik.feature.filepicker.fileconvert.converter.FileConverter$4$1(progressListener));
            }
        }
    }
}
