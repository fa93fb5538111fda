package com.alrivik.ai.oss;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The one-step upload of a file that is already online: the service fetches the url itself and
 * answers with the material, which is emitted before completing; a failure goes to onError. The
 * upload timing spans the request.
 */
class AttachmentComponent implements ObservableOnSubscribe<AIOssCallbackResponse> {
    final ClickThrottle client;
    final String url;
    final UploadMetrics metrics;
    final String host;
    final String aiBizType;
    final String bizType;
    final String objectKey;

    AttachmentComponent(ClickThrottle client, String url, UploadMetrics metrics, String host, String aiBizType,
                        String bizType, String objectKey) {
        this.client = client;
        this.url = url;
        this.metrics = metrics;
        this.host = host;
        this.aiBizType = aiBizType;
        this.bizType = bizType;
        this.objectKey = objectKey;
    }

    @Override
    public void subscribe(ObservableEmitter<AIOssCallbackResponse> emitter) {
        TimedRequest.emit(emitter, metrics == null ? null : metrics.uploadStat,
                () -> client.requestUrlUpload(host, url, aiBizType, bizType, objectKey, null, false));
    }
}
