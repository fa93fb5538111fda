/*
 * Forwards CMS parse start and finish to CmsTrace under the tag "f". The finish status code is
 * passed on, but the error message is dropped.
 */
package com.alrivik.cms;

import com.uc.sdk.cms.listener.DataParserListener;
import com.alrivik.feature.trace.CmsTrace;

class FeatureParserListener implements DataParserListener {
    public FeatureParserListener() {
    }

    @Override
    public void onParserStart() {
        CmsTrace.onParseStart("f");
    }

    @Override
    public void onParserFinished(int statusCode, String errorMsg) {
        CmsTrace.onParseFinished("f", statusCode);
    }
}
