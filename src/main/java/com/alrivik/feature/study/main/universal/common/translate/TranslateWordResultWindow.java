package com.alrivik.feature.study.main.universal.common.translate;

import android.app.Activity;

import com.alrivik.feature.study.main.universal.common.CommonWordResultWindow;

import wordresult.CaptureCallback;
import wordresult.DialogDismissTask;
import wordresult.QcWebServiceLazyImpl;

/**
 * The word result window of a translation: the common word result window, opened for parameters
 * that ask for the translation of the picked word.
 */
public class TranslateWordResultWindow extends CommonWordResultWindow {

    public TranslateWordResultWindow(Activity activity, DialogDismissTask viewModel, CaptureCallback initParams,
                                     QcWebServiceLazyImpl presenter) {
        super(activity, viewModel, initParams, presenter);
    }
}
