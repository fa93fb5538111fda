/*
 * Implements a callback for pairs of long values and keeps the timeout state it was built with.
 * Receiving a value changes no state.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import android.util.Pair;
import android.webkit.ValueCallback;

class FileUploadAsyncTask$2 implements ValueCallback<Pair<Long, Long>> {

    final UploadTimeoutState timeoutState;

    FileUploadAsyncTask$2(UploadTimeoutState timeoutState) {
        this.timeoutState = timeoutState;
    }

    @Override
    public void onReceiveValue(Pair<Long, Long> value) {
    }
}
