package com.alrivik.feature.quarkai;

import android.view.View;

/**
 * The assistant entry: asks for the user's authorization first; once it is given, the presenter
 * opens the input panel.
 */
final class OpenQuarkManClickListener implements View.OnClickListener {
    private final QuarkAiHomeWindow window;

    OpenQuarkManClickListener(QuarkAiHomeWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        QuarkAiHomeWindow.getState(window).getAuthorizeStatus().setValue(true);
    }
}
