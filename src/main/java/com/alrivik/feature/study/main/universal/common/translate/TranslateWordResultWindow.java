package com.alrivik.feature.study.main.universal.common.translate;

import android.app.Activity;

import com.alrivik.feature.study.main.universal.common.CommonWordResultWindow;

import camera.jsapi.BasePagePresenter;
import camera.jsapi.PageArguments;
import camera.jsapi.TranslateViewModel;

/**
 * The word result window of a translation: the common word result window, opened for parameters
 * that ask for the translation of the picked word.
 */
public class TranslateWordResultWindow extends CommonWordResultWindow {

    public TranslateWordResultWindow(Activity activity, TranslateViewModel viewModel, PageArguments initParams,
                                     BasePagePresenter presenter) {
        super(activity, viewModel, initParams, presenter);
    }
}
