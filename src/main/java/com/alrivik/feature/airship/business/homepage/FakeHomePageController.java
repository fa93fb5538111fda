package com.alrivik.feature.airship.business.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.Map;

/**
 * Shows a still of the homepage under an airship window (MSG_OPEN_FAKE_HOMEPAGE_WINDOW, posted by
 * AirShipController once the airship window is on top of a homepage). The params give
 * "displayWithSpace", the height in px that the airship takes at the bottom. The still fills the space above the airship; it is taken again when the
 * theme changes (N_THEME_CHANGE), and goes away as soon as the airship window above it has gone.
 */
public class FakeHomePageController extends BaseController implements WindowSwitchListener, WindowCallBacks {

    private static final String KEY_DISPLAY_WITH_SPACE = "displayWithSpace";

    private FakeHomePageWindow mWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_FAKE_HOMEPAGE_WINDOW && msg != null) {
            Map<?, ?> params = msg.obj instanceof Map ? (Map<?, ?>) msg.obj : null;
            openFakeHomePage(intOf(params, KEY_DISPLAY_WITH_SPACE));
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE && isShown(mWindow)) {
            WindowManager2 wm = getWindowManager();
            AbsWindow home = wm == null ? null : wm.getWindowBelowCurrent(mWindow);
            mWindow.setSnapshot(snapshot(home));
        }
    }

    private void openFakeHomePage(int displayWithSpace) {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null) {
            return;
        }
        AbsWindow top = wm.getCurrentWindow();
        AbsWindow home = top == null ? null : wm.getWindowBelowCurrent(top);
        if (home == null || home instanceof FakeHomePageWindow) {
            return;
        }
        if (isShown(mWindow)) {
            wm.removeWindow(mWindow, false);
        }
        FakeHomePageWindow window = new FakeHomePageWindow(context, displayWithSpace);
        window.setSnapshot(snapshot(home));
        window.setWindowCallBacks(this);
        // Just below the airship window, above the real homepage.
        int stackIndex = wm.getCurrentWindowStackIndex();
        WindowStack stack = wm.getWindowStack(stackIndex);
        int count = stack == null ? 0 : stack.getWindowCount();
        wm.insertWindowToStack(stackIndex, Math.max(count - 1, 0), window, false);
        mWindow = window;
        wm.removeWindowSwitchListener(this);
        wm.addWindowSwitchListener(this);
    }

    /** Once the airship window above it has gone, the still is on top: the real homepage returns. */
    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        WindowManager2 wm = getWindowManager();
        if (mWindow == null || curWindow != mWindow || wm == null) {
            return;
        }
        FakeHomePageWindow window = mWindow;
        mWindow = null;
        wm.removeWindowSwitchListener(this);
        wm.removeWindow(window, false);
    }

    /** An exit request takes the still off, as the airship window's leaving does. */
    @Override
    public void onWindowExitEvent(boolean immediately) {
        WindowManager2 wm = getWindowManager();
        if (mWindow != null && wm != null) {
            wm.removeWindowSwitchListener(this);
            wm.removeWindow(mWindow, false);
            mWindow = null;
        }
    }

    @Override
    public void onPrePushWindow(AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        // Only the window that ends up on screen matters here.
    }

    private boolean isShown(AbsWindow window) {
        WindowManager2 wm = getWindowManager();
        return window != null && wm != null && wm.isWindowInCurrentStack(window);
    }

    /** The window as it is drawn now; null when it has no size yet or memory runs short. */
    private static Bitmap snapshot(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int intOf(Map<?, ?> params, String key) {
        Object value = params == null ? null : params.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The homepage still, above the space that the airship window takes at the bottom. */
    static class FakeHomePageWindow extends AbsWindow {

        private final ImageView mSnapshotView;

        FakeHomePageWindow(Context context, int displayWithSpace) {
            super(context);
            setEnableSwipeGesture(false);
            mSnapshotView = new ImageView(context);
            mSnapshotView.setScaleType(ImageView.ScaleType.MATRIX);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);
            lp.bottomMargin = Math.max(displayWithSpace, 0);
            addLayer(mSnapshotView, lp);
        }

        void setSnapshot(Bitmap bitmap) {
            mSnapshotView.setImageBitmap(bitmap);
        }
    }
}
