/*
 * Takes model preload results for a CertOnlineTask and passes them to an RxJava emitter. Only the
 * face detection task counts down the task's model latch and emits true. Success sets
 * modelRestarted to true, and a timeout sets it to false.
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;
import certificate.stats.CertificateStats;
import com.alrivik.feature.wama.callback.MNNPreloadCallback;

public class FaceDetectCallback implements MNNPreloadCallback {

    final CertOnlineTask task;
    final io.reactivex.ObservableEmitter emitter;

    FaceDetectCallback(CertOnlineTask task, io.reactivex.ObservableEmitter emitter) {
        this.task = task;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(String taskName) {
        CertificateStats.reportDownloadModelCost(taskName);
        if ("quarkit_face_detection".equals(taskName)) {
            ULog.i("CertNOnlineTask","executor初始成功：REAL_TIME_FACE_DETECT_TASK");
            task.modelLatch.countDown();
            task.modelRestarted = true;
            emitter.onNext(true);
        }
        // The stream completes once the latch reaches zero. Callbacks for other task names can
        // also complete it after that point.
        if (task.modelLatch.getCount() == 0) {
            emitter.onComplete();
        }
    }

    @Override
    public void onTimeout(String taskName) {
        ULog.e("CertNOnlineTask","executor初始超时: " + taskName);
        // A timeout still releases the latch and emits true, so the waiting stream goes on in
        // either case.
        if ("quarkit_face_detection".equals(taskName)) {
            ULog.i("CertNOnlineTask","executor初始成功：REAL_TIME_FACE_DETECT_TASK");
            task.modelLatch.countDown();
            task.modelRestarted = false;
            emitter.onNext(true);
        }
        if (task.modelLatch.getCount() == 0) {
            emitter.onComplete();
        }
    }
}
