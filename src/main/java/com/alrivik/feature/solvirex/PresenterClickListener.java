package com.alrivik.feature.solvirex;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

/**
 * Forwards clicks to the container presenter's handleScreenRotation (the back button, as the back key).
 */
class PresenterClickListener implements View.OnClickListener {

    final QkSolviRexWindow window;
    PresenterClickListener(QkSolviRexWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when ClickUtils.isFastClick() returns true.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (window.getContainer().getPresenter() != null) {
            window.getContainer().getPresenter().handleScreenRotation();
        }
    }
}
