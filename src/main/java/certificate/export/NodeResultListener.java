/*
 * ProcessListener that turns one process node's outcome into a single Observable signal: the
 * node's bitmap on success, or an RxCustomException with code -199 otherwise. Only onResult acts;
 * the other callbacks do nothing.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

public final class NodeResultListener implements ProcessListener {

    public final io.reactivex.ObservableEmitter emitter;

    public NodeResultListener(io.reactivex.ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResult(boolean isSuccess, IProcessNode node) {
        io.reactivex.Emitter emitter = this.emitter;
        // A null node is an error whether or not isSuccess is set.
        if (node == null) {
            emitter.onError(new RxCustomException(-199, "enhance算法异常：PaperNodeTask异常"));
            return;
        }
        if (isSuccess) {
            Bitmap bitmap = (Bitmap) node.consume();
            // A null bitmap from consume() counts as failure even when isSuccess is true.
            if (bitmap == null) {
                emitter.onError(new RxCustomException(-199, "enhance算法异常: enhance mix bitmap == null"));
                return;
            } else {
                emitter.onNext(bitmap);
                emitter.onComplete();
                return;
            }
        }
        emitter.onError(new RxCustomException(-199, "enhance算法异常: " + node.getErrorMessage()));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeStart(IProcessNode node) {
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }
}
