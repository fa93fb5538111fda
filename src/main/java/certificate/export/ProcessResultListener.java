/*
 * Bridges a process task's finish to an RxJava emitter. A successful finish whose node yields a
 * bitmap emits that bitmap and completes. A null node, a null bitmap or a failed finish ends the
 * stream with an RxCustomException of code -199. The start and per-node callbacks do nothing.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

public final class ProcessResultListener implements ProcessListener {
    public final io.reactivex.ObservableEmitter emitter;

    public ProcessResultListener(io.reactivex.ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onFinish(boolean success, IProcessNode node) {
        io.reactivex.Emitter emitter = this.emitter;
        if (node == null) {
            emitter.onError(new RxCustomException(-199, "enhance\u7b97\u6cd5\u5f02\u5e38\uff1aPaperNodeTask\u5f02\u5e38"));
        } else if (success) {
            // consume() is called only on success, and its result is cast to Bitmap, so a
            // non-bitmap value throws here.
            Bitmap bitmap = (Bitmap) node.consume();
            if (bitmap == null) {
                emitter.onError(new RxCustomException(-199, "enhance\u7b97\u6cd5\u5f02\u5e38: enhance mix bitmap == null"));
            } else {
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        } else {
            emitter.onError(new RxCustomException(-199, "enhance\u7b97\u6cd5\u5f02\u5e38: " + node.getErrorMessage()));
        }
    }

    @Override
    public void onNodeStart(IProcessNode node) {
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }

    @Override
    public void onStart() {
    }
}
