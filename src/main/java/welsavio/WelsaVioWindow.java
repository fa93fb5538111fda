package welsavio;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class WelsaVioWindow extends CyleRioWindow2 {
    /**
     * Visibility is changed through mWindowManager, not on this view.
     */
    public void setWindowVisible(boolean visible) {
        mWindowManager.setWindowVisible(visible);

    }

    public WelsaVioWindow(WindowManager2 windowManager) {
        super(windowManager);
    }
}
