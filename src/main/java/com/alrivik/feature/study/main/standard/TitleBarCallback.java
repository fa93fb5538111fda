/*
 * Turns title bar back presses into the view model's exit event, which BaseCameraResultPresenter
 * subscribes to.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.commonui.TitleBar;

public class TitleBarCallback implements TitleBar.Callback2 {

    final BaseCameraResultWindow window;

    TitleBarCallback(BaseCameraResultWindow window) {
        this.window = window;
    }

    @Override
    public void onBack() {
        window.viewModel.getExitEvent().postEvent(null);
    }
}
