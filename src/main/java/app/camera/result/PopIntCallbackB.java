/*
 * Holds a presenter and an index until a process finishes. It then hands both, with the finish
 * flag and final node, to CameraResultPresenter.handleSingleQuestionResult. Start and per-node
 * notifications are empty, so completion is the only event acted on.
 */
package app.camera.result;

import app.result2.ProcessListener;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.result.pop.CameraResultPresenter;

public final class PopIntCallbackB implements ProcessListener {
    public final CameraResultPresenter presenter;
    public final int index;

    public PopIntCallbackB(CameraResultPresenter cameraResultPresenter, int i) {
        this.presenter = cameraResultPresenter;
        this.index = i;
    }

    @Override
    public final void onFinish(boolean z, IProcessNode iProcessNode) {
        CameraResultPresenter.handleSingleQuestionResult(this.presenter, this.index, z, iProcessNode);
    }

    @Override
    public void onNodeStart(IProcessNode iProcessNode) {}

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {}

    @Override
    public void onStart() {}
}
