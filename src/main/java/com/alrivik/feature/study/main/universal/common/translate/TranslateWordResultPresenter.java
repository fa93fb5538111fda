package com.alrivik.feature.study.main.universal.common.translate;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import camera.jsapi.BasePagePresenter;
import camera.jsapi.PageArguments;
import camera.jsapi.TranslateViewModel;

/**
 * The presenter of the word result window of a translation: the common word result presenter,
 * made for parameters that ask for the translation of the picked word.
 */
public class TranslateWordResultPresenter extends BasePagePresenter {

    public TranslateWordResultPresenter(WindowManager2 windowManager, TranslateViewModel viewModel, PageArguments initParams) {
        super(windowManager, viewModel, initParams);
    }
}
