package com.alrivik.feature.wama.callback;

import java.util.Map;

/**
 * The prediction of a view-showing model: the output values, the score, the id of the view it
 * is about and the values to report with that view's stats.
 */
public class WAMAResult {

    private final String viewId;
    private final double score;
    private final Map<String, Object> outputData;
    private final Map<String, Object> utMap;

    public WAMAResult(String viewId, double score, Map<String, Object> outputData, Map<String, Object> utMap) {
        this.viewId = viewId;
        this.score = score;
        this.outputData = outputData;
        this.utMap = utMap;
    }

    public String getViewId() {
        return viewId;
    }

    public double getScore() {
        return score;
    }

    public Map<String, Object> getOutputData() {
        return outputData;
    }

    public Map<String, Object> getUtMap() {
        return utMap;
    }

    @Override
    public String toString() {
        return "WAMAResult{viewId=" + viewId + ", score=" + score + ", output=" + outputData + "}";
    }
}
