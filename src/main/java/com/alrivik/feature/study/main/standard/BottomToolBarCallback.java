/*
 * Routes bottom toolbar clicks to the window's view model events: position 1 fires the first
 * action, 2 the second and 0 the third. Any other position is ignored.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.commonui.BottomToolBar;

public class BottomToolBarCallback implements BottomToolBar.Callback {

    final BaseCameraResultWindow window;

    BottomToolBarCallback(BaseCameraResultWindow window) {
        this.window = window;
    }

    @Override
    public void onItemClick(int position) {
        if (position == 1) {
            window.viewModel.getFirstActionEvent().postEvent(null);
        } else if (position == 2) {
            window.viewModel.getSecondActionEvent().postEvent(null);
        } else if (position == 0) {
            window.viewModel.getThirdActionEvent().postEvent(null);
        }
    }


}
