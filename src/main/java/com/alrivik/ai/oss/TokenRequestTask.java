package com.alrivik.ai.oss;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * One token request as an observable source: emits the service's token response for the file (or
 * the signature of the given content), then completes; a failure goes to onError. The init timing
 * of the upload, when given, spans the request.
 */
class TokenRequestTask implements ObservableOnSubscribe<AIOssTokenResponse> {
    final ClickThrottle client;
    final UploadMetrics metrics;
    final String host;
    final FileInfo2 fileInfo;
    final boolean enableAuth;
    final String content;
    final String bizId;
    final String entry;

    TokenRequestTask(ClickThrottle client, UploadMetrics metrics, String host, FileInfo2 fileInfo, boolean enableAuth,
                     String content, String bizId, String entry) {
        this.client = client;
        this.metrics = metrics;
        this.host = host;
        this.fileInfo = fileInfo;
        this.enableAuth = enableAuth;
        this.content = content;
        this.bizId = bizId;
        this.entry = entry;
    }

    @Override
    public void subscribe(ObservableEmitter<AIOssTokenResponse> emitter) {
        TimedRequest.emit(emitter, metrics == null ? null : metrics.initStat,
                () -> client.requestToken(host, fileInfo, enableAuth, content, bizId, entry));
    }
}
