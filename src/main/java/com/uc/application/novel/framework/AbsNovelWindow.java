/*
 * Base window for novel pages. It maps the window manager's state-change codes to paired
 * onStart/onResume, onPause/onStop and onDestroy hooks, mirrors them into a
 * LifecycleOwnerDelegate, and sends page in/out events when a subclass names a page. Every hook
 * must be overridden with a super call, because runGuarded throws otherwise. Attach and detach
 * drive lifecycle create/destroy and skin registration, and one ImmersionBar is shared by all
 * instances through a static reference count. Closing goes through finishWindow, which can hand
 * off to a deep-link URL from the params before removing the window.
 */
package com.uc.application.novel.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.lifecycle.LifecycleOwner;

import b60.SkinAware;

import com.gyf.immersionbar.ImmersionBar;
import com.bririlin.browser.R;
import com.norveza.platform.reach.ReachEventSender;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.audio.AudioFloatViewManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.ui.edittext.ContextMenuItem;

import com.norveza.platform.framework.api.router.RouterApi;
import app.service.api.EventService;

import lifecycle.DataMap;
import lifecycle.LifecycleOwnerDelegate;

import quark.novel.util.SkinImageUtils;

import resource.SkinContext;

import locator.ServiceLocator;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class AbsNovelWindow extends AbsWindow implements SkinAware {
    private final WindowManager2 windowManager;
    /**
     * This is the lifecycle observers see. Its start/resume dispatch is held back until
     * dispatchCreate unless ignoreAnimationDelay is set.
     */
    private final LifecycleOwnerDelegate lifecycleRegistry;

    private boolean superCalled;

    /**
     * True from dispatchCreate until detach. While false, onStart and onResume only change
     * windowState and do not dispatch to the lifecycle, unless ignoreAnimationDelay is set.
     */
    protected boolean lifecycleDispatchPending = false;

    /** Set when the novel data changed under this window (a flush of the platform); a page that reloads reads it. */
    private boolean needRefresh = false;

    private WindowState windowState;
    private boolean foregroundSwitch;
    private int backgroundColorId = R.color.CO9;
    private boolean ignoreAnimationDelay = false;
    private boolean finishing;

    /**
     * Shared by every novel window. It is built by the first setupImmersionBar call while the
     * count is zero and torn down in onDestroy when the count returns to zero.
     */
    private static ImmersionBar immersionBar;
    private static int immersionBarRefCount;
    /**
     * Records that this instance added to the count, so onDestroy decrements only for windows that
     * called setupImmersionBar.
     */
    private boolean immersionBarSet;

    private DataMap params;

    public enum WindowState {
        CREATED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED
    }

    public AbsNovelWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(SkinImageUtils.getSkinContext(context));
        lifecycleRegistry = new LifecycleOwnerDelegate();
        windowState = WindowState.CREATED;
        // Status-bar setup gets the unwrapped base context when a SkinContext is passed in. The
        // view itself is built on the context from SkinImageUtils.getSkinContext.
        Context realContext = context instanceof SkinContext
                ? ((SkinContext) context).getBaseContext()
                : context;
        mStatusBarParam.init(realContext);

        this.params = params;
        this.windowManager = windowManager;
        setEnableSwipeGesture(false);
        setClickable(true);
        setWindowNickName(getClass().getSimpleName());
        setWindowClassId(26);
        setWindowCallBacks(new WindowCallbacks() {
            @Override
            public void onContextMenuHide() {

            }

            @Override
            public void onContextMenuItemClick(ContextMenuItem menuItem, Object id) {

            }

            @Override
            public void onContextMenuShow() {

            }

            @Override
            public View onGetViewBehind(View view) {
                if (view instanceof AbsWindow) {
                    return windowManager.getViewBehind((AbsWindow) view);
                }
                return null;
            }

            @Override
            public void onWindowExitEvent(boolean atOnce) {
                finishWindow(atOnce);
            }

            @Override
            public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
                // The back key is consumed on both down and up, but handleBack runs only on up, so
                // one press closes the window once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        handleBack();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onWindowStateChange(AbsWindow window, byte state) {
                // Each listed code runs its hooks in order: start before resume, and pause before
                // stop. Codes not listed are ignored.
                switch (state) {
                    case 17:
                    case 8:
                        runGuarded(() -> AbsNovelWindow.this.onStart());
                        runGuarded(() -> AbsNovelWindow.this.onResume());
                        break;
                    case 16:
                    case 11:
                        runGuarded(() -> AbsNovelWindow.this.onPause());
                        runGuarded(() -> AbsNovelWindow.this.onStop());
                        break;
                    case 13:
                        runGuarded(() -> AbsNovelWindow.this.onDestroy());
                        break;
                    case 1:
                    case 2:
                        runGuarded(() -> AbsNovelWindow.this.dispatchCreate());
                        break;
                }
            }

            @Override
            public void popBackgroundWindow(AbsWindow window) {

            }
        });
    }

    /**
     * 保证回调中调用super
     */
    private void runGuarded(Runnable task) {
        // The flag is cleared first so a value left over from an earlier hook cannot hide a
        // missing super call. An exception from the task propagates without the check.
        superCalled = false;
        task.run();
        if (!superCalled) {
            throw new RuntimeException("Method should call super.");
        }
    }

    @CallSuper
    protected void dispatchCreate() {
        superCalled = true;
        lifecycleDispatchPending = true;
        // In the default delayed mode, this dispatches the start/resume that onStart and onResume
        // skipped before now. With ignoreAnimationDelay set, those hooks have already dispatched
        // them.
        if (!ignoreAnimationDelay) {
            lifecycleRegistry.dispatchStart();
            lifecycleRegistry.dispatchResume();
        }
    }

    public void showWindow(boolean animated) {
        // Clears a finishing flag left from an earlier close, so a window shown again does not
        // report itself as finishing.
        finishing = false;
        windowManager.pushWindow(this, animated);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Lifecycle create fires on attach. onSkinChanged runs at once so the theme and background
        // apply without waiting for a skin switch.
        lifecycleRegistry.dispatchCreate();
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        lifecycleRegistry.dispatchDestroy();
        // Reset so that after a later re-attach, start/resume wait for dispatchCreate again before
        // reaching the lifecycle.
        lifecycleDispatchPending = false;
    }

    public WindowManager2 getWindowManager() {
        return windowManager;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleRegistry;
    }

    public WindowState getWindowState() {
        return windowState;
    }

    protected String getStatPageName() {
        return null;
    }

    public int getWindowCountLimit() {
        return 3;
    }

    /**
     * 默认为 Window 的 hashCode
     */
    public int getWindowUniqueId() {
        return hashCode();
    }

    public void setupImmersionBar() {
        immersionBarSet = true;
        // Example: the first window finds the count at 0, builds or reuses the bar, calls init and
        // raises the count to 1. A second window only raises it to 2. The bar is torn down once
        // both are destroyed.
        if (immersionBarRefCount == 0) {
            if (immersionBar == null) {
                ImmersionBar immersionBar = ImmersionBar.with(SkinHelper.findActivity(getContext()));
                immersionBar.keyboardEnable(true);
                immersionBar.statusBarDarkFont(true, 0.2f);
                immersionBar.navigationBarEnable(false);
                AbsNovelWindow.immersionBar = immersionBar;
            }
            immersionBar.init();
        }
        immersionBarRefCount++;
    }

    /**
     * 窗口是否处于关闭过程
     */
    public boolean isFinishing() {
        return finishing;
    }

    public boolean isForegroundSwitch() {
        return foregroundSwitch;
    }

    public void pauseForeground() {
        // The flag is true only while the hook runs, so an override can tell a foreground switch
        // from a window-manager state change.
        foregroundSwitch = true;
        runGuarded(this::onPause);
        foregroundSwitch = false;
    }

    public void resumeForeground() {
        foregroundSwitch = true;
        runGuarded(this::onResume);
        foregroundSwitch = false;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public DataMap getParams() {
        return params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @CallSuper
    protected void onPause() {
        superCalled = true;
        windowState = WindowState.PAUSED;
        lifecycleRegistry.dispatchPause();
        // A PageOut event is sent only when a subclass returns a non-empty name from
        // getReachPageName.
        String pageName = getReachPageName();
        if (!TextUtils.isEmpty(pageName)) {
            Map<String, String> map;
            if (!TextUtils.isEmpty(null)) {
                map = new HashMap<>();
                map.put("tab", null);
            } else {
                map = null;
            }
            ReachEventSender.sendEvent("PageOut", pageName, map, null);
        }
    }

    @CallSuper
    protected void onResume() {
        superCalled = true;
        windowState = WindowState.RESUMED;
        // This is the same gate as in onStart: in delayed mode before dispatchCreate, only
        // windowState changes.
        if (lifecycleDispatchPending || ignoreAnimationDelay) {
            lifecycleRegistry.dispatchResume();
        }
        String pageName = getReachPageName();
        if (!TextUtils.isEmpty(pageName)) {
            Map<String, String> map;
            if (!TextUtils.isEmpty(null)) {
                map = new HashMap<>();
                map.put("tab", null);
            } else {
                map = null;
            }
            ReachEventSender.sendEvent("PageIn", pageName, map, null);
        }

        AudioFloatViewManager.getInstance().updateVisibilityForWindow(true, this);
    }

    @CallSuper
    protected void onStart() {
        superCalled = true;
        windowState = WindowState.STARTED;
        if (lifecycleDispatchPending || ignoreAnimationDelay) {
            lifecycleRegistry.dispatchStart();
        }
    }

    @CallSuper
    protected void onStop() {
        superCalled = true;
        windowState = WindowState.STOPPED;
        lifecycleRegistry.dispatchStop();
    }

    @CallSuper
    protected void onDestroy() {
        superCalled = true;
        windowState = WindowState.DESTROYED;
        // The count is decremented only for windows that joined it. At zero, the bar's onDestroy
        // is invoked through reflection with errors swallowed, and the static is cleared so the
        // next setup builds a fresh bar.
        if (immersionBarSet && --immersionBarRefCount == 0) {
            if (immersionBar != null) {
                try {
                    Method onDestroy = immersionBar.getClass().getDeclaredMethod("onDestroy");
                    onDestroy.setAccessible(true);
                    onDestroy.invoke(immersionBar);
                } catch (Exception ignore) {
                }
            }
            immersionBar = null;
        }
    }

    public void finishWindow(boolean animated) {
        if (params != null) {
            // A non-empty novelBackUrl in params turns closing into a deep-link hand-off, unless a
            // window beneath is intercepted by the share service.
            String bizStatPage = params.getString("novelBackUrl", null);
            if (!TextUtils.isEmpty(bizStatPage)) {
                WindowStack curStack = windowManager.getWindowStack(windowManager.getCurrentStackIndex());
                boolean shouldFinish = true;
                if (curStack != null && curStack.getWindowCount() > 1) {
                    // The scan runs from the second-from-top window down to index 0; in a stack of
                    // three it checks indices 1 and 0. Any intercepted window cancels the
                    // hand-off, and control falls through to the ordinary close below.
                    int i = curStack.getWindowCount() - 2;
                    while (i >= 0) {
                        AbsWindow absWindow = curStack.getWindow(i);
                        if (NovelSDKEngine.getInstance().getShareService().shouldIntercept(absWindow)) {
                            shouldFinish = false;
                            break;
                        }
                        i--;
                    }
                }
                if (shouldFinish) {
                    // The URL is opened before this window leaves the stack, and the pop is not
                    // animated on this path.
                    ServiceLocator.get(RouterApi.class).open(bizStatPage);
                    finishing = true;
                    if (windowManager.getCurrentWindow() == this) {
                        windowManager.popWindow(false);
                    } else {
                        windowManager.removeWindow(this);
                    }
                    String statPageName = getStatPageName();
                    if (!TextUtils.isEmpty(statPageName)) {
                        // Params from the subclass are reused when given, with target_page added.
                        // The event is tracked only when getStatPageName returns a name.
                        Map<String, String> map = getStatPageParams();
                        if (map == null) {
                            map = new HashMap<>();
                        }
                        map.put("target_page", bizStatPage);
                        ServiceLocator.get(EventService.class)
                                .trackEvent(statPageName, statPageName,
                                        statPageName + "_back_by_deeplink", map);
                    }
                    return;
                }
            }
        }
        finishing = true;
        // Only the top window is popped, animated if requested. A window lower in the stack is
        // removed directly.
        if (windowManager.getCurrentWindow() == this) {
            windowManager.popWindow(animated);
        } else {
            windowManager.removeWindow(this);
        }
    }

    protected void handleBack() {
        finishWindow(true);
    }

    protected Map<String, String> getStatPageParams() {
        return null;
    }

    protected String getReachPageName() {
        return null;
    }

    /**
     * Null maps to 0 instead of throwing.
     */
    protected int stringHash(String str) {
        return str != null ? str.hashCode() : 0;
    }

    public void setBackgroundColorId(int backgroundColorId) {
        this.backgroundColorId = backgroundColorId;
    }

    /**
     * This is read by dispatchCreate, onStart and onResume, so it has to be set before
     * dispatchCreate to choose the dispatch mode.
     */
    public void setIgnoreAnimationDelay(boolean ignoreAnimationDelay) {
        this.ignoreAnimationDelay = ignoreAnimationDelay;
    }

    @CallSuper
    @Override
    public void onSkinChanged() {
        onThemeChanged();
        // An id of 0 leaves the background untouched, so a subclass can opt out with
        // setBackgroundColorId(0).
        if (backgroundColorId != 0) {
            setBackgroundColor(getContext().getResources().getColor(backgroundColorId));
        }
    }

    public void setParams(DataMap params) {
        this.params = params;
    }
}
