/*
 * Hands the module info list to the version info view, registers itself for the window's key and
 * exit events and pushes the view as a window. The back action, the release of the back key and
 * the window's exit event each pop that window.
 */
package dk1;

import com.alrivik.feature.dev.view.WalleVersionInfoView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.ArrayList;
import java.util.List;

import ck1.IWalleVersionInfoPresenter;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/** Presenter of the module version page: shows the page listing the modules it was given. */
public class WalleVersionInfoPresenter implements IWalleVersionInfoPresenter, WindowCallBacks {
    private final WalleVersionInfoView view;
    private final WindowManager2 windowManager;
    private final List<String> moduleInfo;

    public WalleVersionInfoPresenter(WalleVersionInfoView view, WindowManager2 windowManager, List<String> moduleInfo) {
        this.view = view;
        this.windowManager = windowManager;
        // A null list becomes an empty one, so the view is never given null.
        this.moduleInfo = moduleInfo != null ? moduleInfo : new ArrayList<>();
    }

    @Override
    public void start() {
        view.setContent(moduleInfo);
        view.setWindowCallBacks(this);
        if (windowManager != null) {
            windowManager.pushWindow(view, true);
        }
    }

    @Override
    public void onBack() {
        if (windowManager != null) {
            windowManager.popWindow(true);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Both the down and the up of the back key are reported as handled; only the up pops, so
        // one press pops the window once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBack();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        onBack();
    }
}
