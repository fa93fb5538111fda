/*
 * Wraps TransResultPresenter.runTranslateStep as a process listener. The constructor captures the
 * presenter, the page info, the show flag, the shared translated-flag array and the result action,
 * and only the finish callback forwards them together with the task's outcome and its finishing
 * node.
 */
package translate;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

import app.result2.ProcessListener;

/**
 * The image task's end while a page's translation loads: the page is judged the same way as a
 * task found already finished (runTranslateStep).
 */
public final class LoadResultCallback implements ProcessListener {
    public final TransResultPresenter presenter;
    public final StandardImageInfo info;
    public final boolean show;
    /**
     * The array reference is held and passed on, not copied, so a write made through it is seen by
     * the code that created this callback.
     */
    public final boolean[] isTranslated;
    public final Runnable resultAction;

    public LoadResultCallback(TransResultPresenter presenter, StandardImageInfo info, boolean show, boolean[] isTranslated, Runnable resultAction) {
        this.presenter = presenter;
        this.info = info;
        this.show = show;
        this.isTranslated = isTranslated;
        this.resultAction = resultAction;
    }

    @Override
    public final void onProcessFinished(boolean z, IProcessNode node) {
        // The task's outcome z and its node are appended after the captured values, in the order
        // runTranslateStep takes them.
        TransResultPresenter.runTranslateStep(this.presenter, this.info, this.show, this.isTranslated, this.resultAction, z, node);
    }

    /**
     * The start and node callbacks do nothing, so only the finish reaches the presenter.
     */
    @Override
    public void onNodeStarted(IProcessNode node) {}

    @Override
    public void onNodeEnded(IProcessNode node) {}

    @Override
    public void onStart() {}
}
