package com.alrivik.feature.webturbo.pagejump;

/** The outcome of a predicted page jump: from where to where, and whether the prediction hit. */
public class PageJumpResult {

    public final String sourceUrl;
    public final String targetUrl;
    public final boolean hit;
    /** Time from the prediction to the jump, in ms. */
    public final long costMs;

    public PageJumpResult(String sourceUrl, String targetUrl, boolean hit, long costMs) {
        this.sourceUrl = sourceUrl;
        this.targetUrl = targetUrl;
        this.hit = hit;
        this.costMs = costMs;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public boolean isHit() {
        return hit;
    }

    public long getCostMs() {
        return costMs;
    }
}
