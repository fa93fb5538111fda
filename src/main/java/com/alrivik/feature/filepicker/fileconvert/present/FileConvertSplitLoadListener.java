/*
 * Implements every split-load callback as a no-op, so progress, status, failure and success of a
 * module load are all ignored.
 */
package com.alrivik.feature.filepicker.fileconvert.present;

import com.alrivik.bundle.AbsSplitLoader;

class FileConvertSplitLoadListener implements AbsSplitLoader.LoadListener {
    @Override
    public void onProgress(float i, String moduleName) {
    }

    @Override
    public void onStatus(int completeProgress) {
    }

    @Override
    public void onFail(int callback, String errorCode) {
    }

    @Override
    public void onSuccess() {
    }

    public FileConvertSplitLoadListener() {
    }
}
