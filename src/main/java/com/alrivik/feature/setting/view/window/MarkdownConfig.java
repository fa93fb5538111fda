package com.alrivik.feature.setting.view.window;

import android.view.View;

import com.alrivik.feature.setting.controller.QuarkLabPresenter;

/** Click on the back icon of the lab window: handed to the window's presenter, which leaves it. */
final class MarkdownConfig implements View.OnClickListener {
    private final QuarkLabWindow window;

    MarkdownConfig(QuarkLabWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        QuarkLabPresenter presenter = QuarkLabWindow.presenterOf(window);
        if (presenter != null) {
            presenter.onBackClick();
        }
    }
}
