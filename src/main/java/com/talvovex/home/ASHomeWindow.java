/*
 * Hosts a home view as a full-screen window and routes window lifecycle, key and back events to it
 * or to the current tab. Most public methods first ask InstrumentAPI whether an id string is
 * supported on the static $surgeonFlag. If it is, the call and its arguments go to
 * surgeon$dispatch and that result is returned; otherwise the method forwards to homeView. Back
 * presses, the title bar close button and window exit all end in the callbacks' onWindowExitEvent.
 * That method gives the current tab first refusal before posting a close message on MessageBus.
 */
package com.talvovex.home;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.lookup.ActionHandler;
import home.imageload.CapsuleTracker;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.home.tab.HomeCategory;
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.task.AIStudioTaskManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ui.edittext.ContextMenuItem;
import messaging.MessageBus;
import app.camera.contract.ExtendedPageInfo;

import java.util.Map;

public class ASHomeWindow extends AbsWindow implements ActionHandler, ExtendedPageInfo {

    /**
     * Used to find the window on top and the view behind this one; it is stored as passed, so the
     * constructor does not guard against null.
     */
    private final WindowManager2 windowManager;
    /**
     * Installed on this window in the constructor and also called directly for the close button
     * and the pre-IME back path, so every exit route shares one implementation.
     */
    @Keep
    private final WindowCallbacks mWindowCallBacks = new WindowCallbacks() {
        // Each dispatch id in this anonymous class is checked against this field, not the outer
        // class's field of the same name.
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onWindowStateChange(
                @NonNull AbsWindow window, byte newState) {
            // A supported id "2" replaces the body entirely, so homeView never sees the state
            // change in that case.
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this, window, newState});
                return;
            }
            homeView.onWindowStateChange(window, newState);
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return ((Boolean) ($surgeonFlag.surgeon$dispatch("3", new Object[]{this, window, new Integer(keyCode), event}))).booleanValue();
            }
            // Only the release of Back counts; the matching ACTION_DOWN falls through to return
            // false and stays unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_UP)) {
                onWindowExitEvent(true);
                return true;
            }
            return false;
        }

        @Override
        public void onWindowExitEvent(boolean byBack) {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this, new Boolean(byBack)});
                return;
            }
            // Polling stops before the tab is consulted, so it is stopped even when the tab
            // handles the back press and the window stays open.
            AIStudioTaskManager.INSTANCE.stopPolling();
            ASHomeTabWidgetBase widgetBase = getCurrentTabWidget();
            boolean handle = false;
            // With no current tab widget, handle stays false and the close message is always sent.
            if (widgetBase != null) {
                handle = widgetBase.onBackPressed(byBack);
            }
            if (!handle){
                // arg1 carries byBack as 1 or 0, arg2 is always 0 and obj is this outer window, so
                // a receiver can tell which window to close.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_HOME_WINDOW_CLOSE, byBack ? 1 : 0, 0, ASHomeWindow.this);
            }
        }

        @Override
        public void onContextMenuShow() {
            // Apart from the dispatch check, the three context menu callbacks do nothing.
            if (InstrumentAPI.support($surgeonFlag, "5")) {
                $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            }
        }

        @Override
        public void onContextMenuHide() {
            if (InstrumentAPI.support($surgeonFlag, "6")) {
                $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
            }
        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem item, Object extra) {
            if (InstrumentAPI.support($surgeonFlag, "7")) {
                $surgeonFlag.surgeon$dispatch("7", new Object[]{this, item, extra});
            }
        }

        @Override
        public View onGetViewBehind(View parentView) {
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                return (View)$surgeonFlag.surgeon$dispatch("4", new Object[]{this, parentView});
            }
            // Only an AbsWindow parent with a non-null windowManager gets a view behind it; any
            // other parent view yields null.
            if (parentView instanceof AbsWindow) {
                if (windowManager != null)
                    return windowManager.getViewBehind((AbsWindow) parentView);
            }
            return null;
        }

        // Left empty, so a request to pop a background window has no effect here.
        @Override
        public void popBackgroundWindow(AbsWindow window) {
        }
    };

    /**
     * Created once in the constructor; every delegate below assumes it is non-null.
     */
    private ZaoDianHomeView homeView;

    public ASHomeWindow(Activity activity, Context context, WindowManager2 windowManager, ASHomeOpenParams openParams) {
        super(context);
        // The tracker sees the open params before any view exists, including when construction
        // later fails.
        CapsuleTracker.INSTANCE.onOpen(openParams);
        this.windowManager = windowManager;
        // The window is opaque, swipe-to-close is off but edge slide is on, and the status bar is
        // hidden.
        setWindowCallBacks(mWindowCallBacks);
        setTransparent(false);
        setEnableSwipeGesture(false);
        setEnableEdgeSlide(true);
        setStatusBarShow(false);

        homeView = new ZaoDianHomeView(activity, context, openParams);
        // The close button passes byBack as true, so the close message it leads to has arg1 1, the
        // same as a hardware Back.
        homeView.titleBar.setCloseListener(v -> mWindowCallBacks.onWindowExitEvent(true));
        this.addLayer(homeView);
    }

    @Override
    public boolean dispatchKeyEventPreIme(@NonNull KeyEvent event) {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            return ((Boolean)($surgeonFlag.surgeon$dispatch("16", new Object[]{this, event}))).booleanValue();
        }
        // This runs before an input method sees the key, so Back can close the window even while
        // an input method would otherwise consume it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            AbsWindow topWindow = windowManager.getCurrentWindow();
            // When another window is on top, the key goes to super unchanged.
            if (topWindow == this) {
                ASHomeTabWidgetBase tabWidgetBase = getCurrentTabWidget();
                if (tabWidgetBase instanceof ASHomeCreateTabContainer) {
                    ASHomeCreateTabContainer container = (ASHomeCreateTabContainer) tabWidgetBase;
                    // The window exits at once only when the current tab is the create container
                    // and its WelleVexView reports open; other tabs and states fall through to
                    // super.
                    if (container.getWelleVexView().isOpen()) {
                        mWindowCallBacks.onWindowExitEvent(true);
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * The accessors from here to getSpm have no logic of their own beyond the dispatch check and
     * return what homeView reports.
     */
    public int getCurrentTabIndex() {
        if(InstrumentAPI.support($surgeonFlag, "3")) {
            return ((Integer)($surgeonFlag.surgeon$dispatch("3", new Object[]{this}))).intValue();
        }
        return homeView.getCurrentTabIndex();
    }

    public HomeCategory getCurrentTabItem() {
        if(InstrumentAPI.support($surgeonFlag, "7")) {
            return (HomeCategory)($surgeonFlag.surgeon$dispatch("7", new Object[]{this}));
        }
        return homeView.getCurrentTabItem();
    }

    public ASHomeTabWidgetBase getCurrentTabWidget() {
        if(InstrumentAPI.support($surgeonFlag, "6")) {
            return (ASHomeTabWidgetBase)($surgeonFlag.surgeon$dispatch("6", new Object[]{this}));
        }
        return homeView.getCurrentTabWidget();
    }

    @Override
    public Map<String, String> getExtras() {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            return (Map<String, String>)($surgeonFlag.surgeon$dispatch("15", new Object[]{this}));
        }
        return homeView.getExtras();
    }

    public ASHomeOpenParams getOpenParams() {
        if(InstrumentAPI.support($surgeonFlag, "8")) {
            return (ASHomeOpenParams)($surgeonFlag.surgeon$dispatch("8", new Object[]{this}));
        }
        return homeView.getOpenParams();
    }

    @Override
    public String getPageName() {
        if(InstrumentAPI.support($surgeonFlag, "14")) {
            return (String)($surgeonFlag.surgeon$dispatch("14", new Object[]{this}));
        }
        return homeView.getPageName();
    }

    @Override
    public String getSpm() {
        if(InstrumentAPI.support($surgeonFlag, "13")) {
            return (String)($surgeonFlag.surgeon$dispatch("13", new Object[]{this}));
        }
        return homeView.getSpm();
    }

    @Override
    public boolean handleAction(int eventType, Map<Object, Object> map0, Map<Object, Object> map1) {
        if(InstrumentAPI.support($surgeonFlag, "12")) {
            return ((Boolean)($surgeonFlag.surgeon$dispatch("12", new Object[]{this, new Integer(eventType), map0, map1}))).booleanValue();
        }
        return homeView.handleAction(eventType, map0, map1);
    }

    /**
     * Unlike the constructor, this applies new params to the existing homeView and does not notify
     * CapsuleTracker.
     */
    public void setOpenParams(ASHomeOpenParams openParams) {
        if(InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, openParams});
            return;
        }
        homeView.applyOpenParams(openParams);
    }

    /**
     * Only the bar style of homeView is refreshed here; nothing else about the window changes.
     */
    public void refreshView() {
        if(InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        homeView.refreshBarStyle();
    }

    /**
     * The id and message go to homeView as they are, so what must agree with whatever msg carries.
     */
    public void onNotification(int what, Message msg) {
        if(InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, new Integer(what), msg});
            return;
        }
        homeView.dispatchMessage(what, msg);
    }

    /**
     * Shared by all ASHomeWindow instances and checked at the start of each method of the outer
     * class.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Only calls super, so visibility changes get no extra handling here.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
