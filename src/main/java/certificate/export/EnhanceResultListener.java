/*
 * Bridges a process chain's final result to an RxJava emitter. A successful node's bitmap is
 * emitted once and the stream completes. A missing node, a failed node or a null bitmap ends the
 * stream with an error instead. The three lifecycle callbacks are empty, so only onNodeResult
 * affects the emitter.
 */
package certificate.export;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;
import io.reactivex.ObservableEmitter;

public class EnhanceResultListener implements ProcessListener {
    private static transient ISurgeon $surgeonFlag;
    final ObservableEmitter emitter;

    @Override
    public void onNodeAdded(IProcessNode iProcessNode) {
    }

    @Override
    public void onNodeRemoved(IProcessNode iProcessNode) {
    }

    @Override
    public void onStart() {
    }

    EnhanceResultListener(WalleCertificateTask task, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onNodeResult(boolean success, @Nullable IProcessNode iProcessNode) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(success), iProcessNode});
        } else if (iProcessNode == null) {
            this.emitter.onError(new Throwable("enhance算法异常：PaperNodeTask异常"));
        } else if (success) {
            // consume() supplies the node's output. A null here is reported with code -199 rather
            // than emitted, because RxJava 2 does not accept null in onNext.
            Bitmap bitmap = (Bitmap) iProcessNode.consume();
            if (bitmap == null) {
                this.emitter.onError(new RxCustomException(-199, "enhance算法异常: enhance mix bitmap == null"));
                return;
            }
            this.emitter.onNext(bitmap);
            this.emitter.onComplete();
        } else {
            this.emitter.onError(new RxCustomException(-199, "enhance算法异常: " + iProcessNode.getErrorMessage()));
        }
    }
}
