/*
 * Listener that hands the end of a process run to TransResultPresenter.clearLoadingAndRun. It
 * passes the held presenter and follow-up Runnable along with the success flag and final node, and
 * it ignores start and per-node events.
 */
package app.translation;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

import app.result2.ProcessListener;

public final class TransResultCallback implements ProcessListener {
    public final TransResultPresenter presenter;
    public final Runnable callback;

    public TransResultCallback(TransResultPresenter transResultPresenter, Runnable runnable) {
        this.presenter = transResultPresenter;
        this.callback = runnable;
    }

    @Override // app.result2.ProcessListener
    public final void onProcessFinished(boolean success, IProcessNode node) {
        // callback is only handed over here; this class never calls run on it itself.
        TransResultPresenter.clearLoadingAndRun(this.presenter, this.callback, success, node);
    }

    @Override
    public void onNodeStarted(IProcessNode node) {}

    @Override
    public void onNodeEnded(IProcessNode node) {}

    @Override
    public void onStart() {}
}
