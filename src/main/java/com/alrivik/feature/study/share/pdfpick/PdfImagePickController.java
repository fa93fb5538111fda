/*
 * Opens one pick screen per open-pick message by creating a fresh view model, a presenter over it,
 * and a window that shares both, then wiring them and pushing the window. Other message ids are
 * ignored, and onNotification does nothing unless the instrument dispatch takes it.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.os.Message;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

public class PdfImagePickController extends BaseController {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onNotification(int what, Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, what, message});
        }
    }

    @Override
    public void onMessage(int what, Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, what, message});
            return;
        }
        if (what == MessageDef.MSG_OPEN_PDF_IMAGE_PICK) {
            // message.obj must be a PdfImagePickParams; any other object fails the cast with a
            // ClassCastException, while null passes the cast and reaches the window as null
            // params.
            PdfImagePickParams params = (PdfImagePickParams) message.obj;
            PdfImagePickViewModel viewModel = new PdfImagePickViewModel();
            PdfImagePickPresenter presenter = new PdfImagePickPresenter(getWindowManager(), params, viewModel);
            // The presenter is created first because the window's constructor already registers
            // its observers against the presenter's lifecycle owner.
            AbsWindow window = new PdfImagePickWindow(getContext(), params, viewModel, presenter.getPelteZaOwner());
            presenter.bindWindow(window);
            window.setWindowCallBacks(presenter);
            presenter.onCreate();
            getWindowManager().pushWindow(window, false);
        }
    }
}
