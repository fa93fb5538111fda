/*
 * Wraps a caller's CmsDataRequestListener, passing each request event to it first and then
 * announcing the event to CmsListenerHub. Results are also recorded by UtReporter under the
 * request's tag and start time.
 */
package com.uc.sdk.cms.model.net;

import callback.CmsDataRequestListener;
import app.cms3.CmsListenerHub;
import com.uc.sdk.cms.ut.UtReporter;

class ForwardingCallback implements CmsDataRequestListener {
    final CmsDataRequestListener delegate;
    final RequestBuilder2 builder;
    final String tag;
    final long startTime;

    ForwardingCallback(CMSDataFetcher fetcher, CmsDataRequestListener delegate, RequestBuilder2 builder, String tag, long startTime) {
        this.delegate = delegate;
        this.builder = builder;
        this.tag = tag;
        this.startTime = startTime;
    }

    @Override
    public void onFail(int errorCode, String errMessage) {
        if (delegate != null) {
            delegate.onFail(errorCode, errMessage);
        }
        // The hub always gets code -1 on failure, whatever errorCode was. UtReporter gets the code
        // and message joined, e.g. -4 and "response is empty." give "-4response is empty.".
        CmsListenerHub.getInstance().notifyResponse(builder.getUrl(), -1, errMessage, tag);
        UtReporter.getInstance().reportResult(errorCode + errMessage, startTime, tag);
    }

    @Override
    public void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
        CmsListenerHub.getInstance().notifyStart(builder.getUrl(), tag);
    }

    @Override
    public String onSuccess(String data) {
        final long currentTime = System.currentTimeMillis();
        // Measured before the delegate runs, so the delegate's own processing time is not part of
        // the reported cost.
        final long costTime = currentTime - startTime;
        String dataType = "";
        if (delegate != null) {
            // The delegate's return value labels the cost report; without a delegate the label
            // stays "".
            dataType = delegate.onSuccess(data);
        }
        CmsListenerHub.getInstance().notifyResponse(builder.getUrl(), 0, "", tag);
        UtReporter.getInstance().reportResult("0", startTime, tag);
        UtReporter.getInstance().reportCost("net_req", costTime, dataType, startTime, tag);
        // Always returns null, whatever the delegate returned.
        return null;
    }
}
