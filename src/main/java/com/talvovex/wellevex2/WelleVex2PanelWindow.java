/*
 * Hosts one panel layer in a transparent, status-bar-less window with swipe and background
 * disabled, managed by the WindowManager2 passed in. A back key release arrives either through
 * dispatchKeyEventPreIme or through the window callbacks, and both end in onWindowExitEvent, which
 * asks the layer to dismiss. The layer subclass built in the constructor animates the content out,
 * and once its open state turns false it takes this window off the manager's stack. Window state
 * changes are forwarded to the layer, and states 12 and 13 start a show runnable or undo the close
 * animation. Callers set options through applyOpenParams before pushing the window, and
 * theme-change events reapply the transparent backgrounds.
 */
package com.talvovex.wellevex2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.input.InputUtils;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import app.event.EventBus;
import app.event.EventListener;
import app.lookup.ActionHandler;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;

import java.util.Map;

/**
 * Transparent, full-screen window that hosts one WelleVex2PanelLayer. Closing always goes through the
 * layer's dismiss; the layer then takes the window off the stack in onOpenStateChanged.
 */
public class WelleVex2PanelWindow extends AbsWindow implements ActionHandler, EventListener {
    /**
     * Hook slot read at the top of each method: when InstrumentAPI.support reports a hook for that
     * method's key string, the call goes to the hook and the body below is skipped (except where
     * an else branch runs instead).
     */
    private static transient ISurgeon $surgeonFlag;
    private final WindowManager2 windowManager;
    @Keep
    private final WindowCallbacks mWindowCallBacks = new WindowCallbacks() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return ((Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, window, keyCode, event})).booleanValue();
            }
            // Only the release of BACK is consumed here; the press and every other key return
            // false and pass through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onWindowExitEvent(true);
                return true;
            }
            return false;
        }

        @Override
        public void onWindowStateChange(AbsWindow window, byte windowState) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, window, windowState});
                return;
            }
            // The layer always sees the raw state first; the two checks below act only on states
            // 12 and 13.
            panelLayer.onKeyboardEvent(windowState);
            int keyboardHeight = InputUtils.getKeyboardHeight();
            if (windowState == 12) {
                // The show runnable is posted only if pre-animation is enabled and a positive
                // keyboard height is known, so a height of 0 posts nothing.
                if (WelleVexHelper.isKbPreAnimEnabled() && keyboardHeight > 0) {
                    ThreadManager.postDelayed(2, new WindowShowRunnable(WelleVex2PanelWindow.this, keyboardHeight), 0L);
                }
            } else if (windowState == 13) {
                // Puts the content back to alpha 1 and translation 0, undoing the values left by
                // the close animation in setOpenState.
                resetContentLayout(WelleVex2PanelWindow.this);
            }
        }

        @Override
        public View onGetViewBehind(View currentView) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (View) surgeon.surgeon$dispatch("4", new Object[]{this, currentView});
            }
            // Only AbsWindow views are looked up in the manager; other views, or a missing
            // manager, give null.
            if (currentView instanceof AbsWindow && windowManager != null) {
                return windowManager.getWindowBehind((AbsWindow) currentView);
            }
            return null;
        }

        @Override
        public void popBackgroundWindow(AbsWindow window) {}

        @Override
        public void onContextMenuShow() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon.surgeon$dispatch("5", new Object[]{this});
            }
        }

        @Override
        public void onContextMenuHide() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this});
            }
        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem item, Object extras) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                surgeon.surgeon$dispatch("7", new Object[]{this, item, extras});
            }
        }

        @Override
        public void onWindowExitEvent(boolean immediately) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(immediately)});
                return;
            }
            // Closing always goes through the layer; the layer removes the window later, in
            // onOpenStateChanged.
            panelLayer.dismiss(immediately);
        }
    };
    /**
     * Assigned in the constructor; the callbacks above read it only when invoked, so they depend
     * on construction having finished.
     */
    private WelleVex2PanelLayer panelLayer;

    public WelleVex2PanelWindow(Context context, WindowManager2 windowManager2) {
        super(context);
        this.windowManager = windowManager2;
        setWindowCallBacks(mWindowCallBacks);
        setWindowTransparent(true);
        setStatusBarShow(false);
        setTransparent(true);
        setSingleTop(false);
        setEnableBackground(false);
        setEnableSwipeGesture(false);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            setClickable(true);
            // Layer subclass that ties the panel's visibility, fading, closing and blur source to
            // this window's place in the manager's stack.
            panelLayer = new WelleVex2PanelLayer(getContext(), WelleVex2PanelWindow.this) {
                private static transient ISurgeon $surgeonFlag;

                @Override
                protected boolean isVisibleNow() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
                    }
                    // The base check alone is not enough: the layer counts as visible only while
                    // this window is the manager's current window.
                    return super.isVisibleNow() && windowManager != null && windowManager.getCurrentWindow() == WelleVex2PanelWindow.this;
                }

                @Override
                protected void setPanelAlpha(float alpha) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "5")) {
                        surgeon.surgeon$dispatch("5", new Object[]{this, Float.valueOf(alpha)});
                        return;
                    }
                    super.setPanelAlpha(alpha);
                    // Upload widgets get the same alpha as the panel, so they fade in step with
                    // it.
                    for (WelleVex2UploadWidget view : widgetManager.getUploadWidgets()) {
                        view.setAlpha(alpha);
                    }
                }

                @Override
                protected void setOpenState(boolean open, boolean isPreAnim) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "3")) {
                        surgeon.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(open), Boolean.valueOf(isPreAnim)});
                        return;
                    }
                    super.setOpenState(open, isPreAnim);
                    // Cancelling first stops an unfinished opening animation from fighting the
                    // close animation started below.
                    getContentLayout().animate().cancel();
                    if (!open) {
                        // Fades to 0 and slides down by the panel's measured height over 150 ms;
                        // for example, a panel 800 px tall ends at translationY 800.
                        getContentLayout().animate().setStartDelay(0).alpha(0f).translationY(getPanelView().getMeasuredHeight())
                                .setDuration(150).start();
                    }
                }

                @Override
                protected void onOpenStateChanged(boolean isOpen, boolean byUserAction) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "4")) {
                        surgeon.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(isOpen), Boolean.valueOf(byUserAction)});
                        return;
                    }
                    super.onOpenStateChanged(isOpen, byUserAction);
                    if (!isOpen) {
                        // popWindow removes whatever window is on top, so if another window sits
                        // above this one, this window is removed by reference instead.
                        if (windowManager.getCurrentWindow() != WelleVex2PanelWindow.this) {
                            windowManager.removeWindow(WelleVex2PanelWindow.this, true);
                        } else {
                            windowManager.popWindow(false);
                        }
                    }
                }

                @Override
                public View getBlurTargetView() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "2")) {
                        return (View) surgeon.surgeon$dispatch("2", new Object[]{this});
                    }
                    // Blurs the window directly behind this one, but returns null when that window
                    // is a FlutterAppWindow.
                    AbsWindow virtualWindow = windowManager.getWindowBehind(WelleVex2PanelWindow.this);
                    return virtualWindow instanceof FlutterAppWindow ? null : virtualWindow;
                }
            };
            getLayerContainer().addView(panelLayer);
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "2")) {
            surgeon1.surgeon$dispatch("2", new Object[]{this});
        } else {
            // The bus key is the decimal string form of the theme-change id, and onEvent compares
            // against the same string.
            EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "3")) {
            surgeon2.surgeon$dispatch("3", new Object[]{this});
        } else {
            // Both the window and its layer container are made fully transparent, so only the
            // panel itself draws.
            setBackgroundColor(0);
            getLayerContainer().setBackgroundColor(0);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return ((Boolean) surgeon.surgeon$dispatch("10", new Object[]{this, event})).booleanValue();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Running before the input method lets the open panel take BACK first; if this window
            // is not on top or the layer is closed, normal dispatch continues.
            if (windowManager.getCurrentWindow() == WelleVex2PanelWindow.this && panelLayer.isOpen()) {
                mWindowCallBacks.onWindowExitEvent(true);
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public PanelOpenParams getOpenParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (PanelOpenParams) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return panelLayer.getOpenParams();
    }

    public WelleVex2PanelLayer getPanelLayer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (WelleVex2PanelLayer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return panelLayer;
    }

    @Override
    public boolean handleAction(int what, Map<Object, Object> arguments, Map<Object, Object> responses) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return ((Boolean) surgeon.surgeon$dispatch("9", new Object[]{this, what, arguments, responses})).booleanValue();
        }
        return false;
    }

    public WelleVex2PanelWindow applyOpenParams(PanelOpenParams openParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (WelleVex2PanelWindow) surgeon.surgeon$dispatch("6", new Object[]{this, openParams});
        }
        // The keyboard flag is updated only for non-null params, but setOpenParams receives the
        // value even when it is null.
        if (openParams != null) {
            panelLayer.setNeedShowKBAfterShow(openParams.shouldShowKeyboard());
        }
        panelLayer.setOpenParams(openParams);
        return this;
    }

    @Override
    public void onEvent(@NonNull String s, @Nullable Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, s, o});
            return;
        }
        // Only the theme-change key is acted on; other keys are ignored.
        if (String.valueOf(NotificationDef.N_THEME_CHANGE).equals(s)) {
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "3")) {
                surgeon1.surgeon$dispatch("3", new Object[]{this});
            } else {
                setBackgroundColor(0);
                getLayerContainer().setBackgroundColor(0);
            }
        }
    }

    /**
     * Static and takes the window as an argument, so the key callbacks can call it through the
     * outer instance.
     */
    static void resetContentLayout(WelleVex2PanelWindow thiz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{thiz});
        } else {
            thiz.panelLayer.getContentLayout().setAlpha(1f);
            thiz.panelLayer.getContentLayout().setTranslationY(0);
        }
    }
}
