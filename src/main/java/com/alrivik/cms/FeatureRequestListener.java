/*
 * Reports CMS request start to CmsRequestTrace and the response status code to CmsTrace, both
 * under the tag "f". The error message is not passed on.
 */
package com.alrivik.cms;

import com.uc.sdk.cms.listener.DataRequestListener;
import com.alrivik.feature.trace.CmsRequestTrace;
import com.alrivik.feature.trace.CmsTrace;

class FeatureRequestListener implements DataRequestListener {
    public FeatureRequestListener() {
    }

    @Override
    public void onStart() {
        CmsRequestTrace.onRequestStart("f");
    }

    @Override
    public void onResponse(int statusCode, String errorMsg) {
        CmsTrace.onRequestResponse("f", statusCode);
    }
}
