/*
 * Turns executor preload callbacks into a single-shot signal. When the quarkit_matting executor
 * becomes ready, TRUE is emitted and the stream completes. A timeout of that executor ends the
 * stream with an error. Callbacks for other executor names are only reported or logged and leave
 * the emitter untouched.
 */
package certificate.export;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;

import com.alrivik.feature.wama.callback.MNNPreloadCallback;

import certificate.stats.CertificateStats;
import io.reactivex.ObservableEmitter;

public class MattingExecutorCallback implements MNNPreloadCallback {
    private static transient ISurgeon $surgeonFlag;
    final ObservableEmitter emitter;

    MattingExecutorCallback(WalleCertificateTask task, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onExecutorReady(String executorName) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, executorName});
            return;
        }
        // The download cost is reported for every executor that becomes ready, before the name
        // check.
        CertificateStats.reportDownloadModelCost(executorName);
        if ("quarkit_matting".equals(executorName)) {
            ULog.i(WalleCertificateTask.TAG, "executor初始成功：matting");
            this.emitter.onNext(Boolean.TRUE);
            this.emitter.onComplete();
        }
    }

    @Override
    public void onExecutorTimeout(String executorName) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, executorName});
            return;
        }
        // The timeout is logged for any executor name, but only the matting one fails the stream.
        ULog.e(WalleCertificateTask.TAG, "executor初始超时: " + executorName);
        if ("quarkit_matting".equals(executorName)) {
            this.emitter.onError(new Throwable("matting_executor_timeout"));
        }
    }
}
