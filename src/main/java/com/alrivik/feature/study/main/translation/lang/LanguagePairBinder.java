package com.alrivik.feature.study.main.translation.lang;

/** The language pair binding of the camera's translation tab; see {@link LangPresenter}. */
public class LanguagePairBinder extends LangPresenter {

    public LanguagePairBinder(LangModel model, String sourceLanguage, String targetLanguage) {
        super(model, sourceLanguage, targetLanguage);
    }
}
