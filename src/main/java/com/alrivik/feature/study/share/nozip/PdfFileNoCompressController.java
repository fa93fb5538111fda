/*
 * Opens the PDF "not compressed" page when onMessage receives MSG_OPEN_PDF_NOT_ZIP. It reads
 * PdfFileNoCompressData from the message and creates a PdfFileNoCompressViewModel, held in a
 * variable named presenter. A PdfFileNoCompressPresenter, named handler, is built from the window
 * manager, the data and that view model. The window gets the data and the same view model, uses
 * the handler as its callback object and is pushed. Other ids are ignored, and notifications run
 * only through the instrumentation hook.
 */
package com.alrivik.feature.study.share.nozip;

import android.os.Message;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.MeltaBexHolder;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

import pdfnocompress.PdfFileNoCompressData;
import pdfnocompress.PdfFileNoCompressPresenter;
import pdfnocompress.PdfFileNoCompressViewModel;

public class PdfFileNoCompressController extends BaseController {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onMessage(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        // When hook id "1" is supported, it receives the controller and the arguments and replaces
        // all the handling below.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, msgId, msg});
            return;
        }
        if (MessageDef.MSG_OPEN_PDF_NOT_ZIP == msgId) {
            // msg.obj must hold a PdfFileNoCompressData for this id, or the cast throws
            // ClassCastException.
            PdfFileNoCompressData data = (PdfFileNoCompressData) msg.obj;
            PdfFileNoCompressViewModel presenter = new PdfFileNoCompressViewModel();
            // Resolves the scan manager before the presenter is created.
            MeltaBexHolder.getInstance().getSecondaryService();
            WindowManager2 windowManager = getWindowManager();
            // The handler and the window share one view model instance, which is how the window's
            // clicks reach the handler's close logic.
            PdfFileNoCompressPresenter handler = new PdfFileNoCompressPresenter(windowManager, data, presenter);
            PdfFileNoCompressWindow window = new PdfFileNoCompressWindow(getContext(), data, presenter);
            window.setWindowCallBacks(handler);
            // The handler is created and given the window before the push, so it is set up before
            // the window appears.
            handler.onCreate();
            handler.setWindow(window);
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
