package com.alrivik.cms;

import com.uc.sdk.cms.listener.CmsDataRequestListener;
import com.alrivik.feature.trace.CmsRequestTrace;
import com.alrivik.feature.trace.CmsTrace;

/**
 * Traces every CMS network request that the request hub reports, one trace per request (keyed by
 * its local serial, the request URL): the start opens it, the response (cache code 0 for success)
 * ends it.
 */
class CmsDataRequestListenerImpl implements CmsDataRequestListener {

    @Override
    public void onStart(String localSerial, String moduleName) {
        CmsRequestTrace.onRequestStart(localSerial);
    }

    @Override
    public void onResponse(String localSerial, int cacheCode, String moduleName, String serverSerial) {
        CmsTrace.onRequestResponse(localSerial, cacheCode);
        CmsTrace.onUpdateResult(localSerial, cacheCode == 0 ? 0 : -1);
    }
}
