package com.alrivik.feature.study.main.universal.common.translate;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import wordresult.CaptureCallback;
import wordresult.DialogDismissTask;
import wordresult.QcWebServiceLazyImpl;

/**
 * The presenter of the word result window of a translation: the common word result presenter,
 * made for parameters that ask for the translation of the picked word.
 */
public class TranslateWordResultPresenter extends QcWebServiceLazyImpl {

    public TranslateWordResultPresenter(WindowManager2 windowManager, DialogDismissTask viewModel, CaptureCallback initParams) {
        super(windowManager, viewModel, initParams);
    }
}
