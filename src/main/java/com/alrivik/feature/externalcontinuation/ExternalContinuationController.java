package com.alrivik.feature.externalcontinuation;

import android.os.Message;

import com.alrivik.feature.externalcontinuation.page.ExternalContinuationPresenter;
import com.alrivik.feature.externalcontinuation.page.ExternalContinuationWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Opens the page that offers to go on with a file shared in from another app
 * (MSG_EXTERNAL_FILE_CONTINUATION_PAGE with the ExternalContinuationParams of the file).
 */
public class ExternalContinuationController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_EXTERNAL_FILE_CONTINUATION_PAGE || msg == null
                || !(msg.obj instanceof ExternalContinuationParams) || getWindowManager() == null) {
            return;
        }
        ExternalContinuationWindow window = new ExternalContinuationWindow(getContext());
        ExternalContinuationPresenter presenter = new ExternalContinuationPresenter(
                window, (ExternalContinuationParams) msg.obj, getWindowManager());
        window.setPresenter(presenter);
        presenter.openContinuationView();
    }
}
