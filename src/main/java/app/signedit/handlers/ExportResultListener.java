/*
 * Passes the end of a processing run on to a value callback: when onFinished fires, it reads the
 * result path from the AlgorithmResult2 and delivers it, whatever the success flag. Start and
 * per-node events are ignored.
 */
package app.signedit.handlers;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import algorithm.AlgorithmResult2;
import app.result2.ProcessListener;

public final class ExportResultListener implements ProcessListener {
    public final ValueCallback2 callback;
    public final AlgorithmResult2 resultSource;

    public ExportResultListener(ValueCallback2 valueCallback, AlgorithmResult2 algorithmResult) {
        this.callback = valueCallback;
        this.resultSource = algorithmResult;
    }

    @Override
    public void onNodeEnd(IProcessNode iProcessNode) {
    }

    @Override
    public void onNodeStart(IProcessNode iProcessNode) {
    }

    @Override
    public final void onFinished(boolean success, IProcessNode iProcessNode) {
        String path = resultSource.getResultPath();
        // The path is delivered even when success is false.
        callback.onReceiveValue(path);
    }

    @Override
    public void onStart() {
    }
}
