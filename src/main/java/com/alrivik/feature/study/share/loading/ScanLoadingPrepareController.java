/*
 * Opens the image-conversion loading window when onMessage receives
 * MSG_OPEN_IMAGE_CONVERT_LOADING. It reads the request data from the message, builds a view model
 * and a presenter around it, then creates the window with the presenter's lifecycle owner and
 * pushes it. The presenter is the window's callback object. Other message ids are ignored, and
 * notifications do nothing here unless the instrumentation hook takes them.
 */
package com.alrivik.feature.study.share.loading;

import android.os.Message;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import scanloading.ImageConvertData;
import scanloading.ScanLoadingPresenter;
import scanloading.ScanLoadingViewModel;

public class ScanLoadingPrepareController extends BaseController {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onMessage(int msgId, Message msg) {
        // When the hook supports id "1" it receives this controller and the arguments, and the
        // default handling below is skipped entirely.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, msgId, msg});
            return;
        }
        if (MessageDef.MSG_OPEN_IMAGE_CONVERT_LOADING == msgId) {
            // msg.obj must hold an ImageConvertData for this message id; any other object makes
            // this cast throw ClassCastException.
            ImageConvertData data = (ImageConvertData) msg.obj;
            ScanLoadingViewModel viewModel = new ScanLoadingViewModel();
            ScanLoadingPresenter presenter = new ScanLoadingPresenter(
                    getWindowManager(),
                    data,
                    viewModel
            );
            // The window and presenter share the same view model, so progress the presenter
            // publishes reaches the window's observers.
            ScanLoadingPrepareWindow window = new ScanLoadingPrepareWindow(getContext(), data, viewModel, presenter.getLifecycleOwner());
            window.setWindowCallBacks(presenter);
            // The presenter is created and given the window before the push, so it is set up by
            // the time the window is shown.
            presenter.onCreate();
            presenter.setWindow(window);
            getWindowManager().pushWindow(window, false);
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, msgId, msg});
        }
    }
}
