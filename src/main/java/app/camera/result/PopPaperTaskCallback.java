/*
 * Carries a presenter, an algorithm result and a paper task until a process finishes. It then
 * forwards all three, with the finish flag and final node, to
 * CameraResultPresenter.handleSearchResult. It has the same shape as the ResultPopHelper paper
 * callback but targets the presenter instead. Start and per-node notifications are empty, so
 * completion is the only event handled.
 */
package app.camera.result;

import app.result2.ProcessListener;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.result.pop.CameraResultPresenter;

import algorithm.AlgorithmResult2;

public final class PopPaperTaskCallback implements ProcessListener {
    public final CameraResultPresenter presenter;
    public final AlgorithmResult2 algorithmResult;
    public final PaperNodeTask task;

    public PopPaperTaskCallback(CameraResultPresenter cameraResultPresenter, AlgorithmResult2 algorithmResult2, PaperNodeTask paperNodeTask) {
        this.presenter = cameraResultPresenter;
        this.algorithmResult = algorithmResult2;
        this.task = paperNodeTask;
    }

    @Override
    public final void onFinish(boolean z, IProcessNode iProcessNode) {
        CameraResultPresenter.handleSearchResult(this.presenter, this.algorithmResult, this.task, z, iProcessNode);
    }

    @Override
    public void onNodeStart(IProcessNode iProcessNode) {}

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {}

    @Override
    public void onStart() {}
}
