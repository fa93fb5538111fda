/*
 * Preload listener that counts down the processor's two latches as the face detection and matting
 * tasks finish loading, emitting TRUE for each. A success marks the matching engine as restarted.
 * A timeout counts down the same latch but sets the flag to false, so waiting code is released
 * either way. Once both latches read zero, the emitter completes.
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;
import certificate.stats.CertificateStats;
import com.alrivik.feature.wama.callback.MNNPreloadCallback;

public class ExecutorCallback implements MNNPreloadCallback {
    final OnlineCertificateProcessor processor;
    final io.reactivex.ObservableEmitter emitter;

    ExecutorCallback(OnlineCertificateProcessor processor, io.reactivex.ObservableEmitter emitter) {
        this.processor = processor;
        this.emitter = emitter;
    }

    @Override
    public void onPreloadSuccess(String task) {
        CertificateStats.reportDownloadModelCost(task);
        // Task names other than these two only get their cost reported: no latch moves and nothing
        // is emitted.
        if ("quarkit_face_detection".equals(task)) {
            ULog.i("Certificate-online", "executor初始成功：REAL_TIME_FACE_DETECT_TASK");
            processor.modelLatch.countDown();
            processor.modelRestarted = true;
            this.emitter.onNext(Boolean.TRUE);
        } else if ("quarkit_matting".equals(task)) {
            ULog.i("Certificate-online", "executor初始成功：QUARKIT_MATTING");
            processor.engineLatch.countDown();
            processor.engineRestarted = true;
            this.emitter.onNext(Boolean.TRUE);
        }
        // This check follows either task, so completion comes from the call that brings the second
        // latch to zero.
        if (processor.modelLatch.getCount() == 0 && processor.engineLatch.getCount() == 0) {
            this.emitter.onComplete();
        }
    }

    @Override
    public void onPreloadTimeout(String s) {
        ULog.e("Certificate-online", "executor初始超时: " + s);
        if ("quarkit_face_detection".equals(s)) {
            ULog.i("Certificate-online", "executor初始成功：REAL_TIME_FACE_DETECT_TASK");
            processor.modelLatch.countDown();
            processor.modelRestarted = false;
            this.emitter.onNext(Boolean.TRUE);
        } else if ("quarkit_matting".equals(s)) {
            ULog.i("Certificate-online", "executor初始成功：QUARKIT_MATTING");
            processor.engineLatch.countDown();
            processor.engineRestarted = false;
            this.emitter.onNext(Boolean.TRUE);
        }
        // Same completion rule as on success, so a mix of timeouts and successes still completes
        // the stream.
        if (processor.modelLatch.getCount() == 0 && processor.engineLatch.getCount() == 0) {
            this.emitter.onComplete();
        }
    }
}
