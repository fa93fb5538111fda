package com.alrivik.feature.study.main.translation.lang;

/** The language pair binding of the paper translation panel; see {@link LangPresenter}. */
public class BookInfoTask extends LangPresenter {

    public BookInfoTask(LangModel model, String sourceLanguage, String targetLanguage) {
        super(model, sourceLanguage, targetLanguage);
    }
}
