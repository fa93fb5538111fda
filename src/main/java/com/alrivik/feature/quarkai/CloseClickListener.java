package com.alrivik.feature.quarkai;

import android.view.View;

/** The close button: asks the presenter, through the view model, to close the window. */
final class CloseClickListener implements View.OnClickListener {
    private final QuarkAiHomeWindow window;

    CloseClickListener(QuarkAiHomeWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        QuarkAiHomeWindow.getState(window).getCloseWindow().setValue(true);
    }
}
