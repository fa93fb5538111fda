/*
 * Crop window that shows or hides itself through the inherited window manager, and returns its
 * inherited owner as the callbacks' lifecycle owner.
 */
package welsavio;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class WelsaVioWindow extends CyleRioWindow2 implements crop.WindowCallbacks {
    public void setWindowVisible(boolean visible) {
        mWindowManager.setWindowVisible(visible);

    }

    public WelsaVioWindow(WindowManager2 windowManager) {
        super(windowManager);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return mPelteZaOwner;
    }
}
