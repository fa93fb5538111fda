/*
 * A ValueCallback that ignores whatever value it receives. It only logs the held search request's
 * record id as an added camera history entry, under the CameraResultWindow tag.
 */
package com.alrivik.feature.answer;

import android.webkit.ValueCallback;

import camerahistory.SearchRequest;

import com.alrivik.feature.study.main.util.StudyTraceLog;

public final class CameraHistoryCallback implements ValueCallback {
    public final SearchRequest result;

    public CameraHistoryCallback(SearchRequest searchRequest) {
        this.result = searchRequest;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        StudyTraceLog.log("CameraResultWindow", "add camera history %s ", this.result.recordId);
    }
}
