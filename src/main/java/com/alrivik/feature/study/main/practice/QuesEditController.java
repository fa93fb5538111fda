package com.alrivik.feature.study.main.practice;

import android.os.Message;

import com.alrivik.feature.study.main.practice.model.QuesPageGroup;
import com.alrivik.feature.study.main.practice.presenter.QuesEditWindow;
import com.alrivik.ui.base.controller.BaseController;

import study.practice.holder.PracticeModelHolder;
import unnamed.QuesEditWindowVModel;

/**
 * Opens the question edit window for a practice capture. The message object is the capture's
 * PracticeModelHolder (its session and the page just shot); anything else is ignored.
 */
public class QuesEditController extends BaseController {

    @Override
    public void onMessage(int what, Message message) {
        if (message == null || !(message.obj instanceof PracticeModelHolder)) {
            return;
        }
        PracticeModelHolder holder = (PracticeModelHolder) message.obj;
        QuesEditWindowVModel viewModel = new QuesEditWindowVModel(getWindowManager(), holder);
        // The window observes with the view model's lifecycle owner, and the view model receives
        // the window callbacks, so that owner follows the window's state.
        QuesEditWindow window = new QuesEditWindow(getContext(), viewModel, viewModel.getPelteZaOwner());
        window.setWindowCallBacks(viewModel);
        QuesPageGroup session = holder.getSession();
        if (session != null) {
            viewModel.bindSession(session);
        }
        getWindowManager().pushWindow(window, true);
    }

    @Override
    public void onNotification(int what, Message message) {
    }
}
