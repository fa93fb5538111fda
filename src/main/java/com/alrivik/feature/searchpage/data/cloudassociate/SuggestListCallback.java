/*
 * Completes one unsigned suggestion request sent by the legacy path. Each outcome reports the
 * query, a success flag, a code, a message and the elapsed uptime to SearchPageStat, then calls
 * SuggestCallback.onResult once. A successful response records the query and delivers the list
 * from parseItems, whose own body returns a possibly empty list rather than null. A transport
 * failure or an unsuccessful response delivers null.
 */
package com.alrivik.feature.searchpage.data.cloudassociate;

import android.os.SystemClock;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.alrivik.feature.searchpage.main.SearchPageStat;

import suggest.SuggestQueryRecorder;

public class SuggestListCallback extends HttpSimpleCallback {
    private static transient ISurgeon $surgeonFlag;

    final SuggestCallback callback;
    final String query;
    /**
     * Uptime at enqueue, subtracted from the current uptime to give the duration reported in every
     * branch.
     */
    final long startTime;

    /**
     * The fetcher argument is not stored.
     */
    SuggestListCallback(CloudAssociateFetcher cloudAssociateFetcher, String query, long startTime, SuggestCallback callback) {
        this.query = query;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException httpException) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, request, httpException});
            return;
        }
        // The exception's error code is reported here, not an HTTP status.
        int errorCode = httpException.errorCode();
        String message = httpException.getMessage();
        SearchPageStat.reportRequestResult(this.query, false, errorCode, message, SystemClock.uptimeMillis() - this.startTime);
        this.callback.onResult(this.query, null);
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse httpResponse) {
        String message;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, request, httpResponse});
            return;
        }
        if (httpResponse.isSuccessful()) {
            SearchPageStat.reportRequestResult(this.query, true, 0, "", SystemClock.uptimeMillis() - this.startTime);
            SuggestQueryRecorder.record(this.query);
            // Only the item list is passed on; close_local_sug is not parsed on this path.
            this.callback.onResult(this.query, CloudAssociateFetcher.parseItems(httpResponse.string(), this.query));
            return;
        }
        int statusCode = httpResponse.statusCode();
        // Without an error object the message falls back to "HTTP Error", reported alongside the
        // status code.
        if (httpResponse.error() != null) {
            message = httpResponse.error().getMessage();
        } else {
            message = "HTTP Error";
        }
        SearchPageStat.reportRequestResult(this.query, false, statusCode, message, SystemClock.uptimeMillis() - this.startTime);
        this.callback.onResult(this.query, null);
    }
}
