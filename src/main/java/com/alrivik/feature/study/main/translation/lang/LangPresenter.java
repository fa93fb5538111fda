package com.alrivik.feature.study.main.translation.lang;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Binds a language bar and its picker to a {@link LangModel}: the pair starts from the languages
 * given (the model's own when a code is empty), and a click on the source or the target side
 * makes that side the one the picker fills and turns its arrow up while the picker shows.
 */
public class LangPresenter {

    protected final LangModel model;

    public LangPresenter(LangModel model, String sourceLanguage, String targetLanguage) {
        this.model = model;
        runOnMain(() -> {
            if (!TextUtils.isEmpty(sourceLanguage)) {
                model.getSourceLang().setValue(sourceLanguage);
            }
            if (!TextUtils.isEmpty(targetLanguage)) {
                model.getTargetLang().setValue(targetLanguage);
            }
            model.getSrcClickEvent().observeEvent(o -> onSideClicked(true));
            model.getDstClickEvent().observeEvent(o -> onSideClicked(false));
            model.getPanelVisible().observeForever(visible -> {
                if (!Boolean.TRUE.equals(visible)) {
                    model.getSrcArrowVisible().setValue(Boolean.TRUE);
                    model.getDstArrowVisible().setValue(Boolean.TRUE);
                }
            });
        });
    }

    public LangModel getModel() {
        return model;
    }

    /** The side clicked is picked next; only its arrow shows while the picker is open. */
    protected void onSideClicked(boolean source) {
        model.getSelectingSrc().setValue(source);
        model.getSrcArrowVisible().setValue(source);
        model.getDstArrowVisible().setValue(!source);
    }

    protected static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
