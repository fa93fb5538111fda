/*
 * Process listener that ignores the start and per-node events and acts only when processing
 * finishes. At that point it forwards everything it was built with (presenter, view-state options,
 * image result, enabled flag and next listener), together with the cache flag and final node, to
 * the static RemoveMarkPresenter.onTaskFinished. All fields are final, so one instance always
 * reports the same context.
 */
package app.scan2;

import algorithm.AlgorithmResult2;
import app.result2.ProcessListener;
import app.study.edit2.EditTaskViewState;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.watermark.RemoveMarkPresenter;

public final class RemoveMarkCallback implements ProcessListener {

    public final RemoveMarkPresenter presenter;
    public final AlgorithmResult2 image;
    public final boolean enabled;
    public final EditTaskViewState options;
    public final ProcessListener next;

    public RemoveMarkCallback(
            RemoveMarkPresenter presenter,
            EditTaskViewState options,
            AlgorithmResult2 image,
            boolean enabled,
            ProcessListener next) {
        this.presenter = presenter;
        this.options = options;
        this.image = image;
        this.enabled = enabled;
        this.next = next;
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

    @Override
    public final void onFinish(boolean fromCache, IProcessNode node) {
        // The presenter instance is passed as an argument because onTaskFinished is static.
        RemoveMarkPresenter.onTaskFinished(presenter, options, image, enabled, next, fromCache, node);
    }
}
