package com.alrivik.ai.oss;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The whole upload of a local file (or of a cloud drive url) as one observable source: a local
 * file is prepared, given a token, PUT to storage and announced to the service; a cloud drive url
 * is handed to the service to fetch. Emits the service's material, then completes; a failure goes
 * to onError.
 */
class BookInfoTask implements ObservableOnSubscribe<AIOssCallbackResponse> {
    final ClickThrottle client;
    final UploadMetrics metrics;
    final String host;
    final String filePath;
    final String url;
    final String fileName;
    final String fileType;
    final String bizType;
    final String aiBizType;

    BookInfoTask(ClickThrottle client, UploadMetrics metrics, String host, String filePath, String url, String fileName,
                 String fileType, String bizType, String aiBizType) {
        this.client = client;
        this.metrics = metrics;
        this.host = host;
        this.filePath = filePath;
        this.url = url;
        this.fileName = fileName;
        this.fileType = fileType;
        this.bizType = bizType;
        this.aiBizType = aiBizType;
    }

    /** Whether the service keeps the file's basic info as well. */
    boolean needBasicInfo() {
        return false;
    }

    @Override
    public void subscribe(ObservableEmitter<AIOssCallbackResponse> emitter) {
        TimedRequest.emit(emitter, null, () -> {
            AIOssCallbackResponse response;
            if (TextUtils.isEmpty(filePath)) {
                response = client.requestUrlUpload(host, url, aiBizType, bizType, fileName, fileType, needBasicInfo());
            } else {
                FileInfo2 fileInfo = (FileInfo2) new UploadInfoBuilder(null, url, fileName, fileType, metrics).apply(filePath);
                metrics.initStat.start();
                AIOssTokenResponse token = client.requestToken(host, fileInfo, false, null, aiBizType, bizType);
                metrics.initStat.end();
                AIOssAuthorizationPoster poster = new AIOssAuthorizationPoster();
                Observable.create(putEmitter -> AIOssAuthorizationPoster.uploadFile(poster, metrics, token, null, putEmitter))
                        .blockingFirst();
                metrics.completeStat.start();
                response = client.requestCallback(host, token, bizType, aiBizType, needBasicInfo());
                metrics.completeStat.end();
            }
            return response;
        });
    }
}
