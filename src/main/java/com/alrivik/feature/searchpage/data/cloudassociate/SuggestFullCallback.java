/*
 * Completes one signed suggestion request. Each outcome reports the query, a success flag, a code,
 * a message and the elapsed uptime to SearchPageStat, then calls SuggestCallback once. A transport
 * failure or an unsuccessful response delivers a null list through onResult; a successful one also
 * records the query with SuggestQueryRecorder.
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

/**
 * Callback for the signed V2 request. It reports through reportRequestResult and, on success, also
 * passes on the close_local_sug flag parsed from the same body.
 */
public class SuggestFullCallback extends HttpSimpleCallback {
    private static transient ISurgeon $surgeonFlag;

    final SuggestCallback callback;
    final String query;
    /**
     * Uptime at enqueue; the elapsed time is the current uptime minus this value, for example 1200
     * − 1000 = 200 ms.
     */
    final long startTime;

    /**
     * The fetcher argument is not stored.
     */
    SuggestFullCallback(CloudAssociateFetcher cloudAssociateFetcher, String query, long startTime, SuggestCallback callback) {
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
        // For a transport failure the exception's own error code is reported, whereas onResponse
        // reports the HTTP status.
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
            // httpResponse.string() is called once for each parser. Both parsers swallow parse
            // errors, so a malformed body still produces an empty list and a result object rather
            // than an exception.
            this.callback.onResultWithStatInfo(this.query, CloudAssociateFetcher.parseItems(httpResponse.string(), this.query), CloudAssociateFetcher.parseStatInfo(httpResponse.string()));
            return;
        }
        int statusCode = httpResponse.statusCode();
        // With no error object, the generic "HTTP Error" text is reported with the status; for
        // example, a 500 gives (500, "HTTP Error").
        if (httpResponse.error() != null) {
            message = httpResponse.error().getMessage();
        } else {
            message = "HTTP Error";
        }
        SearchPageStat.reportRequestResult(this.query, false, statusCode, message, SystemClock.uptimeMillis() - this.startTime);
        this.callback.onResult(this.query, null);
    }
}
