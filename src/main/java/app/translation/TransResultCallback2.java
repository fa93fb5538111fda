/*
 * Forwards a translation process's finish event, with its success flag and final node, to
 * TransResultPresenter.runIfTaskReady together with the presenter, image and callback captured at
 * construction; start and per-node events are ignored.
 */
package app.translation;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

import app.result2.ProcessListener;

public final class TransResultCallback2 implements ProcessListener {
    public final Runnable onFinish;
    public final StandardImageInfo imageInfo;

    public final TransResultPresenter presenter;

    public TransResultCallback2(TransResultPresenter presenter, StandardImageInfo imageInfo, Runnable onFinish) {
        this.presenter = presenter;
        this.imageInfo = imageInfo;
        this.onFinish = onFinish;
    }

    @Override
    public final void onFinished(boolean b, IProcessNode node) {
        // The static helper receives all five values, so whether onFinish runs is decided there,
        // not here.
        TransResultPresenter.runIfTaskReady(this.presenter, this.imageInfo, this.onFinish, b, node);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNodeBegin(IProcessNode node) {

    }

    @Override
    public void onNodeEnd(IProcessNode node) {

    }
}
