package com.alrivik.cms;

import com.uc.sdk.cms.listener.DataRequestListener;
import com.alrivik.feature.trace.TraceReporter;
import com.alrivik.feature.trace.TraceStartHelper;

/**
 * Request-stage trace hooks for the startup feature update, tagged "f" like its completion
 * reports.
 */
class FeatureRequestListener implements DataRequestListener {
    public FeatureRequestListener() {
    }

    @Override
    public void onStart() {
        TraceStartHelper.reportRequestStart("f");
    }

    @Override
    public void onResponse(int statusCode, String errorMsg) {
        TraceReporter.reportResponse("f", statusCode);
    }
}
