package com.alrivik.feature.study.main.translation.lang;

import android.text.TextUtils;

import app.translation.TranslateViewModel;
import app.translation.TranslationMessage;

/**
 * The language picking of a translation result page: a {@link LangPresenter} that, when the
 * pair changes, asks the page's view model to translate the message again.
 */
public class LangSelector extends LangPresenter {

    private TranslationMessage message;
    private TranslateViewModel viewModel;
    private String lastPair;

    public LangSelector(LangModel model, String sourceLanguage, String targetLanguage) {
        super(model, sourceLanguage, targetLanguage);
        runOnMain(() -> {
            lastPair = pairOf();
            model.getSourceLang().observeForever(lang -> onPairChanged());
            model.getTargetLang().observeForever(lang -> onPairChanged());
        });
    }

    /** The message the page translates. */
    public void setMessage(TranslationMessage message) {
        this.message = message;
    }

    public TranslationMessage getMessage() {
        return message;
    }

    public void setViewModel(TranslateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    private String pairOf() {
        return model.getSourceLang().getValue() + ">" + model.getTargetLang().getValue();
    }

    private void onPairChanged() {
        String pair = pairOf();
        if (TextUtils.equals(pair, lastPair)) {
            return;
        }
        lastPair = pair;
        if (viewModel != null && message != null) {
            viewModel.getTranslateData().postEvent(null);
        }
    }
}
