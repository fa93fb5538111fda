/*
 * Posted from the title view after attach: it toggles the soft keyboard and then requests focus on
 * the keyword field, so the field can take typing once the window is shown.
 */
package com.uc.application.novel.ai.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
    final NovelAiParkSearchTitleView view;

    ShowKeyboardTask(NovelAiParkSearchTitleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        NovelAiParkSearchTitleView view = this.view;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        view.getKeywordEditor().requestFocus();
    }
}
