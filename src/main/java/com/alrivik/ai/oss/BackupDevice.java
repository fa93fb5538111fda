package com.alrivik.ai.oss;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The completion stage of an upload: tells the service the file of the token is stored and emits
 * the material it answers with, then completes; a failure goes to onError. The complete timing of
 * the upload spans the request.
 */
class BackupDevice implements ObservableOnSubscribe<AIOssCallbackResponse> {
    final ClickThrottle client;
    final UploadMetrics metrics;
    final String host;
    final AIOssTokenResponse tokenResponse;
    final String bizType;
    final String aiBizType;

    BackupDevice(ClickThrottle client, UploadMetrics metrics, String host, AIOssTokenResponse tokenResponse,
                 String bizType, String aiBizType) {
        this.client = client;
        this.metrics = metrics;
        this.host = host;
        this.tokenResponse = tokenResponse;
        this.bizType = bizType;
        this.aiBizType = aiBizType;
    }

    @Override
    public void subscribe(ObservableEmitter<AIOssCallbackResponse> emitter) {
        TimedRequest.emit(emitter, metrics == null ? null : metrics.completeStat,
                () -> client.requestCallback(host, tokenResponse, bizType, aiBizType, false));
    }
}
