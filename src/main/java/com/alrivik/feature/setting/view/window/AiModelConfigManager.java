package com.alrivik.feature.setting.view.window;

import android.view.View;

import com.alrivik.feature.setting.controller.QuarkLabPresenter;

/** Click on the footer of the lab window: handed to the window's presenter. */
final class AiModelConfigManager implements View.OnClickListener {
    private final QuarkLabWindow window;

    AiModelConfigManager(QuarkLabWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        QuarkLabPresenter presenter = QuarkLabWindow.presenterOf(window);
        if (presenter != null) {
            presenter.onFooterClick();
        }
    }
}
