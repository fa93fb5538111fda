/*
 * Passes the model-ready flag through unchanged. When it is true, it first loads the TopicDetector
 * model and schedules a timeout of 30 * 1000 = 30000 ms. A null Boolean would throw when unboxed.
 */
package com.alrivik.feature.study.performance.prerequest;

import com.alrivik.feature.study.crop.TopicDetector;

import functional.Function2;

/**
 * 模型就绪时加载模型并设置超时
 */
public final class ResultCheckFunction implements Function2 {

    @Override
    public final Object apply(Object isModelDownload2) {
        Boolean isModelDownload = (Boolean) isModelDownload2;
        if (isModelDownload) {
            TopicDetector.loadModel();
            TopicDetector.scheduleTimeout(30 * 1000L);
        }
        return isModelDownload;
    }
}
