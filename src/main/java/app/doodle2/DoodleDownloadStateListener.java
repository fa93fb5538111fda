/*
 * Download listener that bridges a download task into an Rx emitter. On the terminal states -1 and
 * -3 it emits exactly one AsyncResult and completes. The result holds the downloaded file when the
 * state is -3 and the file exists, and is empty otherwise, with a stat report. The JS callback is
 * used only in the log line.
 */
package app.doodle2;

import java.io.File;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import async.AsyncResult;
import doodlelog.DoodleLogger;
import jsapi.JsApiCallback;
import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;
import stats.DoodleStats;

public final class DoodleDownloadStateListener implements DownloadListener2 {

    public final JsApiCallback callback;
    public final ObservableEmitter<AsyncResult<File>> downloadRequest;
    public final String doodleType;

    public DoodleDownloadStateListener(JsApiCallback callback, ObservableEmitter<AsyncResult<File>> downloadRequest, String doodleType) {
        this.callback = callback;
        this.downloadRequest = downloadRequest;
        this.doodleType = doodleType;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long soFarBytes, long totalBytes) {

        // Progress and other states are ignored, so the emitter stays open until one of these two
        // states arrives.
        if (state == -1 || state == -3) {
            DoodleLogger.log("getDownloadObservable status = " + state
                    + " , callback = " + callback);
            Emitter<AsyncResult<File>> rxEmitter = downloadRequest;

            if (state == -3) {
                DoodleLogger.log("天气资源下载成功，taskId = " + task.getTaskId()
                        + " , downPath = " + task.getDownloadPath() + " , url = " + task.getUrl());
                File file = new File(task.getDownloadPath());
                // Reporting success is not enough: a missing file falls through to the failure
                // path below.
                if (file.exists()) {
                    rxEmitter.onNext(AsyncResult.of(file));
                    rxEmitter.onComplete();
                    return;
                }
            }

            String doodleType = this.doodleType;
            // Failures, including a success state whose file is missing, are reported with code 5
            // and the doodle type.
            DoodleStats.report(5, doodleType);
            DoodleLogger.log("天气doodle下载失败，doodleType = " + doodleType + " , taskId = " + task.getTaskId());
            // A failure is sent as an empty result value, not onError, so downstream mappers must
            // check isSuccess.
            rxEmitter.onNext(AsyncResult.of(null));
            rxEmitter.onComplete();
        }
    }
}
