/*
 * Callback that receives a download status code together with a mutable DownloadButtonState
 * holding the label, flags and progress percent.
 */
package com.uc.application.novel.offlinedownload.repository;

import androidx.annotation.NonNull;

public interface DownloadStateObserver {
    void onStateChanged(int status, @NonNull DownloadButtonState buttonState);
    class DownloadButtonState {

        public String label;

        public boolean finished;

        public boolean continuing;

        public boolean selected;

        public boolean paused;

        public int progress;
    }
}
