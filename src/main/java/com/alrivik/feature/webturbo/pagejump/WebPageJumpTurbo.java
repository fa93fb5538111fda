/*
 * Holds one predicted jump, tied to the source page it was made on. handleJumpUrl stores it with
 * its time; checkJump compares a navigation from the source with it, reports the outcome with the
 * elapsed ms to the listener, if set, and clears it.
 */
package com.alrivik.feature.webturbo.pagejump;

import android.os.SystemClock;
import android.text.TextUtils;

import pagejump.PageJumpListener;

/**
 * Remembers the jump a web page will most likely make and reports, when the page navigates,
 * whether the navigation was that jump.
 */
public class WebPageJumpTurbo implements PageJumpTurbo {

    private PageJumpListener jumpListener;
    private String sourcePageUrl;
    private boolean sourceLoaded;
    private String predictedUrl;
    private long predictTime;

    public void setJumpListener(PageJumpListener listener) {
        this.jumpListener = listener;
    }

    @Override
    public void handleJumpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        predictedUrl = url;
        predictTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onSourcePage(String sourcePageUrl, boolean hasFinishLoading) {
        if (!TextUtils.equals(this.sourcePageUrl, sourcePageUrl)) {
            // A new source page drops the prediction made on the old one.
            predictedUrl = null;
        }
        this.sourcePageUrl = sourcePageUrl;
        this.sourceLoaded = hasFinishLoading;
    }

    public boolean isSourceLoaded() {
        return sourceLoaded;
    }

    public String getPredictedUrl() {
        return predictedUrl;
    }

    @Override
    public boolean checkJump(String oldUrl, String newUrl) {
        if (predictedUrl == null || TextUtils.isEmpty(newUrl)) {
            return false;
        }
        // With no source known, any navigation counts as from the source. E.g. source A,
        // prediction B: A to B hits, A to C misses, and both clear it; C to B returns false and
        // keeps it.
        boolean fromSource = sourcePageUrl == null || TextUtils.equals(sourcePageUrl, oldUrl);
        boolean hit = fromSource && TextUtils.equals(predictedUrl, newUrl);
        if (jumpListener != null && fromSource) {
            jumpListener.onResult(new PageJumpResult(oldUrl, newUrl, hit,
                    SystemClock.elapsedRealtime() - predictTime));
        }
        if (fromSource) {
            predictedUrl = null;
        }
        return hit;
    }
}
