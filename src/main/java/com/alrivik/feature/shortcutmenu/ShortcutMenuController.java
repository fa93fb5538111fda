/*
 * Shows a settings window with one switch for the shortcut menu and stores the switch's state in
 * AppConfig. A show message pushes a new SettingWindow with this controller as its callbacks,
 * unless the window in mWindow is still in the current stack. The switch writes the flag and
 * broadcasts it only when the value actually changes. The back key or the window's exit event pops
 * the window and clears mWindow, which both the theme notification and the duplicate check read.
 */
package com.alrivik.feature.shortcutmenu;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import appconfig.AppConfig;
import messaging.MessageBus;

/**
 * The setting page of the shortcut menu on web pages, opened from the toolbox
 * (MSG_SHOW_SHORTCUT_MENU_SETTING_WINDOW). Its switch is kept under {@link #KEY_ENABLED} and handed
 * to the web windows with MSG_SHORCUT_MENU_ENABLE_SWITCH (msg.obj a Boolean). The page follows the
 * theme (N_THEME_CHANGE).
 */
public class ShortcutMenuController extends BaseController implements WindowCallBacks {

    /**
     * AppConfig key; when no value is stored, the menu counts as enabled, as isEnabled shows.
     */
    public static final String KEY_ENABLED = "setting_shortcut_menu_enabled";

    private SettingWindow mWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_SHOW_SHORTCUT_MENU_SETTING_WINDOW) {
            showWindow();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        // mWindow is null before the first open and after a close, so theme changes at those times
        // are ignored.
        if (what == NotificationDef.N_THEME_CHANGE && mWindow != null) {
            mWindow.onThemeChanged();
        }
    }

    public static boolean isEnabled() {
        return AppConfig.getInstance().getBoolean(KEY_ENABLED, true);
    }

    private void showWindow() {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null) {
            return;
        }
        // A second show request while the page is still on the stack does nothing, so no duplicate
        // window is pushed.
        if (mWindow != null && wm.isWindowInCurrentStack(mWindow)) {
            return;
        }
        mWindow = new SettingWindow(context);
        mWindow.setWindowCallBacks(this);
        wm.pushWindow(mWindow, true);
    }

    private static void setEnabled(boolean enabled) {
        // Skipping an unchanged value keeps the web windows from being told twice, for example
        // when the switch is set to the state already stored.
        if (enabled == isEnabled()) {
            return;
        }
        AppConfig.getInstance().setBoolean(KEY_ENABLED, enabled);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHORCUT_MENU_ENABLE_SWITCH, 0, 0, Boolean.valueOf(enabled));
    }

    private void close(boolean animate) {
        WindowManager2 wm = getWindowManager();
        if (wm != null && mWindow != null) {
            wm.popWindowFromCurrentStack(mWindow, animate);
        }
        mWindow = null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both the down and the up event of back are consumed, so no other handler sees them.
            // Closing only on up keeps the window from being closed twice.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // An immediate exit closes the window without the animation.
        close(!immediately);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
    }

    /** A title bar over the switch of the shortcut menu. */
    private static final class SettingWindow extends DefaultWindow {
        SettingWindow(Context context) {
            super(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // 16 dp converted to pixels and truncated: a density of 2.75 gives 44, and 1.33 gives
            // 21.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            content.setPadding(pad, pad, pad, pad);
            Switch toggle = new Switch(context);
            // The state is set before the listener is attached, so filling it in does not call
            // setEnabled.
            toggle.setChecked(isEnabled());
            toggle.setOnCheckedChangeListener((button, checked) -> setEnabled(checked));
            content.addView(toggle, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            setContentView(content);
        }
    }
}
