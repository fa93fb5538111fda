/*
 * Bridges a ProcessListener finish event to CameraResultPresenter.handleSubThemeResponse, passing
 * the captured presenter and int index plus the finish flag and node. The start and node-level
 * callbacks do nothing, so only completion reaches the presenter.
 */
package app.camera.result;

import app.result2.ProcessListener;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.result.pop.CameraResultPresenter;

public final class PopIntCallback implements ProcessListener {
    public final CameraResultPresenter presenter;
    public final int index;

    public PopIntCallback(CameraResultPresenter cameraResultPresenter, int i) {
        this.presenter = cameraResultPresenter;
        this.index = i;
    }

    @Override
    public final void onFinish(boolean z, IProcessNode iProcessNode) {
        CameraResultPresenter.handleSubThemeResponse(this.presenter, this.index, z, iProcessNode);
    }

    @Override
    public void onNodeStart(IProcessNode iProcessNode) {}

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {}

    @Override
    public void onStart() {}
}
