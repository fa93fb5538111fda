/*
 * Binds a presenter and a follow-up runnable to the save task, forwarding only the task's finish
 * to TransResultPresenter.runOrShowFailure.
 */
package translate;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

import app.result2.ProcessListener;

/**
 * The save task's end: a failed task shows the failure toast, a finished one saves the page (runOrShowFailure).
 */
public final class ResultPageCallback implements ProcessListener {
    public final TransResultPresenter presenter;
    public final Runnable callback;

    public ResultPageCallback(TransResultPresenter transResultPresenter, Runnable runnable) {
        this.presenter = transResultPresenter;
        this.callback = runnable;
    }

    @Override
    public final void onProcessFinished(boolean z, IProcessNode node) {
        // The outcome z decides inside runOrShowFailure whether the runnable runs or the failure
        // toast shows; the node is passed along unchanged.
        TransResultPresenter.runOrShowFailure(this.presenter, this.callback, z, node);
    }

    /**
     * Start and node steps are ignored.
     */
    @Override
    public void onNodeStarted(IProcessNode node) {}

    @Override
    public void onNodeEnded(IProcessNode node) {}

    @Override
    public void onStart() {}
}
