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
        if (metrics != null && metrics.uploadStat != null) {
            metrics.uploadStat.start();
        }
        try {
            AIOssCallbackResponse response = client.requestUrlUpload(host, url, aiBizType, bizType, objectKey, null, false);
            if (metrics != null && metrics.uploadStat != null) {
                metrics.uploadStat.end();
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(response);
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }
}
