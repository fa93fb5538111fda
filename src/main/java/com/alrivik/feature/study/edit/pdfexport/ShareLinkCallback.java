/*
 * Receives a share-link result as a Pair of success flag and link, reports it to the tracker when
 * a trace span exists, then stores the link on the share listener and completes the waiting future
 * with it. The link is passed on whatever the flag says, so a failed result can complete the
 * future with a null or empty link.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.efs.tracing.TraceSpan;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkTracker;

public final class ShareLinkCallback implements ValueCallback {
    /**
     * Trace span despite the field name; may be null, which turns off tracing.
     */
    public final TraceSpan listener;

    public final AbsShareExportHandler.ShareListener handler;
    public final CallbackToFutureAdapter.Completer completer;

    public ShareLinkCallback(TraceSpan traceSpan, AbsShareExportHandler.ShareListener shareListener,
                             CallbackToFutureAdapter.Completer<String> completer) {
        this.listener = traceSpan;
        this.handler = shareListener;
        this.completer = completer;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Expects first to be a Boolean and second a String; any other shape throws
        // ClassCastException.
        Pair pair = (Pair) value;
        if (this.listener != null) {
            ShareLinkTracker.tracker.traceResult(this.listener, (String) pair.second, (Boolean) pair.first);
        }

        String link = (String) pair.second;
        // Stored on the listener before the future completes, so code run on completion already
        // sees it.
        this.handler.link = link;
        this.completer.set(link);
    }
}
