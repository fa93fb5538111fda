package com.alrivik.feature.editor.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.brarelor.base.editor.ComposeEditorConfig;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import editor.compose.ComposeEditorHolder;
import editorcore.EditorEvents;
import messaging.MessageBus;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * The compose editor page that web pages open for text input (base.showInputComponent):
 * MSG_SHOW_COMPOSE_EDITOR_PAGE opens it with the page's ComposeEditorConfig (none when the page's
 * arguments could not be read), MSG_HIDE_COMPOSE_EDITOR_PAGE closes it, and the back key
 * (MSG_COMPOSE_EDITOR_PAGE_ON_KEY_BACK, sent by the page's window) closes it too. The editor is the
 * compose editor of the tree (ComposeEditorHolder), laid out at the bottom of a transparent window
 * with the background, border and margins of the config.
 */
public class ComposeEditorController extends BaseController implements WindowCallBacks {

    private ComposeEditorWindow mWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_SHOW_COMPOSE_EDITOR_PAGE) {
            ComposeEditorConfig config = msg != null && msg.obj instanceof ComposeEditorConfig
                    ? (ComposeEditorConfig) msg.obj : new ComposeEditorConfig();
            showPage(config);
        } else if (what == MessageDef.MSG_HIDE_COMPOSE_EDITOR_PAGE
                || what == MessageDef.MSG_COMPOSE_EDITOR_PAGE_ON_KEY_BACK) {
            hidePage();
        }
    }

    private void showPage(ComposeEditorConfig config) {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null) {
            return;
        }
        hidePage();
        ComposeEditorHolder holder = new ComposeEditorHolder(context);
        // The editor's exit button closes the page.
        holder.getEditorContext().addListener(new EditorEvents() {
            @Override
            public void onExit() {
                hidePage();
            }
        });
        mWindow = new ComposeEditorWindow(context, holder.getComposeEditor().getContentView(), config);
        mWindow.setWindowCallBacks(this);
        wm.pushWindow(mWindow, false);
    }

    private void hidePage() {
        WindowManager2 wm = getWindowManager();
        ComposeEditorWindow window = mWindow;
        mWindow = null;
        if (window != null && wm != null && wm.isWindowInCurrentStack(window)) {
            wm.popWindowFromCurrentStack(window, false);
        }
    }

    /** A transparent window with the editor at its bottom; back asks the controller to close it. */
    static class ComposeEditorWindow extends AbsWindow {

        ComposeEditorWindow(Context context, View editorView, ComposeEditorConfig config) {
            super(context);
            setTransparent(true);
            setEnableSwipeGesture(false);
            ComposeEditorConfig.UiConfig ui = config.getUiConfig();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            if (ui != null) {
                lp.setMargins(ui.getLeftMargin(), ui.getTopMargin(), ui.getRightMargin(), ui.getBottomMargin());
                editorView.setBackground(background(ui));
            }
            if (editorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) editorView.getParent()).removeView(editorView);
            }
            addLayer(editorView, lp);
        }

        private static GradientDrawable background(ComposeEditorConfig.UiConfig ui) {
            boolean night = ResourceUtil.isNightMode();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color(night ? ui.getBgColorNight() : ui.getBgColor(),
                    ui.getDefaultBgThemeColor(), Color.WHITE));
            int border = color(night ? ui.getBorderColorNight() : ui.getBorderColor(),
                    ui.getDefaultBorderThemeColor(), Color.TRANSPARENT);
            drawable.setStroke(1, border);
            return drawable;
        }

        /** The "#RRGGBB" color, else the theme color of that name, else the fallback. */
        private static int color(String value, String themeColor, int fallback) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Color.parseColor(value);
                } catch (IllegalArgumentException e) {
                    // Not a color; the theme color is used.
                }
            }
            if (!TextUtils.isEmpty(themeColor)) {
                return ResourceUtil.getThemeColor(themeColor);
            }
            return fallback;
        }

        @Override
        public boolean dispatchKeyEventPreIme(KeyEvent event) {
            // Back is caught before the input method, so one press closes the page even while the
            // keyboard is open.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_COMPOSE_EDITOR_PAGE_ON_KEY_BACK);
                }
                return true;
            }
            return super.dispatchKeyEventPreIme(event);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hidePage();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        hidePage();
    }
}
