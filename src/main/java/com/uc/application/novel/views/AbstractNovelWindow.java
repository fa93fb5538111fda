/*
 * Base window for novel screens: it wraps the context with SkinHelper's skin context, installs the
 * given NovelWindow as the window callbacks, and turns AbsWindow state changes into the onEnter,
 * onResume, onPause and onDestroy hooks. Each hook runs through runAndCheckSuper, so a subclass
 * override that skips super throws at runtime. Back-key events are consumed here and passed to
 * handleBack on key-up. Skin changes, registered while attached, re-theme the window and repaint
 * its background. sendCommand forwards events to the callbacks object as a NovelDispatchManager.
 */
package com.uc.application.novel.views;

import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.CallSuper;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.novel.controller.NovelWindow;

import navigation.WindowIntent;

public abstract class AbstractNovelWindow extends AbsWindow implements SkinAware {

    private final NovelWindow windowCallbacks;
    private int novelWindowType;

    /**
     * Set by each lifecycle hook's base body and checked by runAndCheckSuper; it only has meaning
     * during one such call.
     */
    private boolean superCalled;

    /**
     * Applied as the background in onSkinUpdate; a value of 0 leaves the background unchanged.
     */
    private int backgroundColorId = R.color.CO9;

    public AbstractNovelWindow(Context context, NovelWindow windowCallbacks) {
        super(SkinHelper.getSkinContext(context));
        this.windowCallbacks = windowCallbacks;
        setEnableSwipeGesture(false);
        setWindowNickName(getClass().getSimpleName());
        setWindowClassId(26);
        setWindowCallBacks(windowCallbacks);
    }

    /**
     * Clears the flag, runs the hook, then fails if the base body never set it, e.g. an onPause
     * override without super.onPause() throws RuntimeException.
     */
    private void runAndCheckSuper(Runnable runnable) {
        superCalled = false;
        runnable.run();
        if (!superCalled) {
            throw new RuntimeException("Method should call super.");
        }
    }

    @CallSuper
    protected void onEnter() {
        superCalled = true;
    }

    @CallSuper
    protected void onDestroy() {
        superCalled = true;
    }

    @CallSuper
    protected void onResume() {
        superCalled = true;
    }

    @CallSuper
    protected void onPause() {
        superCalled = true;
    }

    public void onBackPressHandled(boolean handled) {

    }

    public int getNovelWindowType() {
        return novelWindowType;
    }

    protected void handleBack() {
        onBackPressHandled(true);
    }

    public Object sendCommand(int what, int arg, Object obj) {
        // Events are dropped when no callbacks object was given; the return value is always null.
        if(windowCallbacks != null) {
            ((NovelDispatchManager)windowCallbacks).dispatchEvent(what, arg, obj);
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        // Both the down and the up of the back key return true, so AbsWindow never sees them; only
        // the up calls handleBack, so one press acts once.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handleBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties skin callbacks to the time the
        // window is attached; the immediate onSkinUpdate applies any skin change made while
        // detached.
        SkinHelper.registerSkinListener(getContext(), this);
        onSkinUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinUpdate() {
        onThemeChanged();
        if (backgroundColorId != 0) {
            setBackgroundColor(getContext().getResources().getColor(backgroundColorId));
        }
    }

    /**
     * Takes effect at the next onSkinUpdate, not immediately.
     */
    public void setBackgroundColorId(int backgroundColorId) {
        this.backgroundColorId = backgroundColorId;
    }

    @Override
    protected void onWindowStateChange(byte state) {
        // States not listed fall through to default and call no hook.
        super.onWindowStateChange(state);
        // maps AbsWindow's lifecycle state codes to the window callbacks
        switch (state) {
            case 16:
            case 11:
                runAndCheckSuper(this::onPause);
                break;
            case 17:
            case 8:
                runAndCheckSuper(this::onResume);
                break;
            case 1:
                runAndCheckSuper(this::onEnter);
                break;
            case 13:
                runAndCheckSuper(this::onDestroy);
                break;
            default:
                break;
        }
    }

    public void setNovelWindowType(int windowType) {
        this.novelWindowType = windowType;
    }

    public boolean isForegroundSwitch() {
        return false;
    }

    public final void setIntent(WindowIntent intent) {
    }
}
