/*
 * Binds a presenter and the crop-flow runnable to the retranslate task, forwarding only the task's
 * finish to TransResultPresenter.finishLoadingAndRun.
 */
package translate;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

import app.result2.ProcessListener;

/**
 * The retranslate task's end: loading is cleared and the crop flow opens, whatever the outcome (finishLoadingAndRun).
 */
public final class RetranslateCallback implements ProcessListener {
    public final TransResultPresenter presenter;
    public final Runnable callback;

    public RetranslateCallback(TransResultPresenter transResultPresenter, Runnable runnable) {
        this.presenter = transResultPresenter;
        this.callback = runnable;
    }

    @Override
    public final void onProcessFinished(boolean z, IProcessNode node) {
        // The outcome z and the node are handed on, though per the class comment the runnable runs
        // whatever z is.
        TransResultPresenter.finishLoadingAndRun(this.presenter, this.callback, z, node);
    }

    /**
     * Start and node steps are ignored; loading ends only at the finish.
     */
    @Override
    public void onNodeStarted(IProcessNode node) {}

    @Override
    public void onNodeEnded(IProcessNode node) {}

    @Override
    public void onStart() {}
}
