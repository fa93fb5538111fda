/*
 * Opens the word result page when it receives the open-word-result message. It builds a
 * TranslateViewModel seeded with the OCR result from the PageArguments, then uses the same
 * isTranslateMode flag to pick a matching presenter and window. The window gets the presenter as
 * its callbacks, the presenter is started, and the window is pushed onto the window manager.
 * Notifications do nothing here unless the surgeon hook takes them.
 */
package com.alrivik.feature.study.main.universal.common;

import android.os.Message;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.universal.common.translate.TranslateWordResultPresenter;
import com.alrivik.feature.study.main.universal.common.translate.TranslateWordResultWindow;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import camera.jsapi.BasePagePresenter;
import camera.jsapi.PageArguments;
import camera.jsapi.TranslateViewModel;

/**
 * 通用取词结果控制器
 */
public class CommonWordResultController extends AbstractController {
    /**
     * This hook is read at the start of each method with a body. When InstrumentAPI.support
     * accepts it for that method's key, the call and its arguments go to the hook instead.
     */
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onNotification(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        // Notifications have no body of their own, so only the hook can act on them.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(msgId), msg});
        }
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(msgId), msg});
            // Returning here stops the body from running again after the hook has handled the
            // message.
            return;
        }
        if (msgId == MessageDef.MSG_OPEN_COMMON_WORD_RESULT_WINDOW) {
            // msg.obj must be a PageArguments for this message; another type throws
            // ClassCastException, and null fails on the next line.
            final PageArguments initParams = (PageArguments) msg.obj;
            final TranslateViewModel viewModel = new TranslateViewModel();
            // The OCR result is set before the presenter and window exist, so both find it as the
            // current value when they read or observe the view model.
            viewModel.getInitDataLiveData().setValue(initParams.getOcrResult());
            final BasePagePresenter presenter;
            if (initParams.isTranslateMode()) {
                presenter = new TranslateWordResultPresenter(getWindowManager(), viewModel, initParams);
            } else {
                presenter = new BasePagePresenter(getWindowManager(), viewModel, initParams);
            }

            final AbsWindow window;
            // This is the same flag as for the presenter, so a TranslateWordResultPresenter always
            // goes with a TranslateWordResultWindow, and a plain BasePagePresenter with a
            // CommonWordResultWindow.
            if (initParams.isTranslateMode()) {
                window = new TranslateWordResultWindow(getActivity(), viewModel, initParams, presenter);
            } else {
                window = new CommonWordResultWindow(getActivity(), viewModel, initParams, presenter);
            }
            // CommonWordResultWindow's constructor has already called presenter.attachView and
            // built its views. Callbacks are wired and start runs before the push, so the
            // presenter is running by the time the window is shown.
            window.setWindowCallBacks(presenter);
            presenter.start();
            getWindowManager().pushWindow(window, false);
        }
    }
}
