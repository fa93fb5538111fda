/*
 * Opens AI studio pages when it receives MSG_OPEN_AI_STUDIO_PAGE and keeps the windows it opened
 * in a stack. Each open builds an AIStudioSimpleWindow from the message's AiPageArguments, pushes
 * it onto windowStack and the window manager, and makes it currentWindow. That window's close
 * listener calls back into onClose, which removes the current window, pops one window from the
 * manager, and makes the next stacked window current. onDestroy pops one manager window for every
 * stacked entry. Most of the other window and context-menu callbacks only check the ISurgeon hook
 * and then do nothing.
 */
package com.talvovex;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ucweb.common.util.msg.MessageDef;
import com.ui.edittext.ContextMenuItem;

import appcontext.AppContextHolder;

import java.util.Stack;

import cutoption.AiCutOptionManager;

import aipage.AiPageArguments;

import studio.OnCloseListener;

/**
 * desc  : aistudio入口控制类.
 */
public class AIStudioController extends BaseController implements WindowCallbacks, OnCloseListener {
    /**
     * A static hook checked at the start of each method. When InstrumentAPI.support accepts the
     * method's id string, the call and its arguments go to this object instead, and for most
     * methods the rest of the body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * The window treated as the top one opened by this controller. It is null before the first
     * open, after the last stacked window closes, and after onDestroy.
     */
    private AIStudioSimpleWindow currentWindow;
    private AiPageArguments currentRoute;
    /**
     * Windows opened by onMessage, in push order. Each entry matches one pushWindow call, which
     * lets onDestroy and onClose pop the manager once per entry.
     */
    private final Stack<AIStudioSimpleWindow> windowStack = new Stack<>();

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        super.onDestroy();
        // This calls popWindow(false) once for each entry, with no animation; for example, three
        // opened pages give three pops.
        while (!windowStack.isEmpty()) {
            windowStack.pop();
            getWindowManager().popWindow(false);
        }
        currentWindow = null;
    }

    @Override
    public void onClose(boolean animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, animation});
            return;
        }
        // The close is ignored unless currentWindow is still stacked. That makes a second close of
        // the same window, or any close after onDestroy, a no-op.
        if (currentWindow != null && windowStack.contains(currentWindow)) {
            windowStack.remove(currentWindow);
            getWindowManager().popWindow(animation);

            // The window below becomes current. For example, with A and B stacked and B closed, A
            // becomes current; closing A too leaves currentWindow null.
            currentWindow = windowStack.isEmpty() ? null : windowStack.peek();
        }
    }

    @Override
    public void onMessage(int messageType, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, messageType, msg});
            return;
        }
        // Only msg.what is tested, not messageType, so msg must be non-null. Any other value
        // leaves the stack and the windows unchanged.
        if (msg.what == MessageDef.MSG_OPEN_AI_STUDIO_PAGE) {
            // This starts a fetch of cut options before the window is built, because the window's
            // container reads AiCutOptionManager's cut options and activity data while it is being
            // constructed.
            AiCutOptionManager.getInstance().fetch();
            Object data = msg.obj;

            // msg.obj must be an AiPageArguments; any other type throws ClassCastException here.
            currentRoute = (AiPageArguments) data;
            AIStudioSimpleWindow window = new AIStudioSimpleWindow(AppContextHolder.getContext(), getWindowManager(), currentRoute);
            window.setWindowCallBacks(this);
            // The window's close is routed back to onClose here, which removes it from
            // windowStack; without this, a back click inside the page would pop nothing.
            window.setOnCloseListener(this::onClose);
            // This sets the start time that the window subtracts when it reports how long the page
            // was shown.
            window.markOpenTime(currentRoute);
            // The window is stacked and made current before pushWindow, so a later onClose can
            // find it. Opening two pages in a row leaves the second as current, with the first
            // beneath it.
            windowStack.push(window);
            currentWindow = window;
            getEnv().getWindowManager().pushWindow(window, true);
        }
    }

    @Override
    public void onNotification(int notifyType, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, notifyType, msg});
        }
    }

    @Override
    public View onGetViewBehind(View currentWindow) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (View) surgeon.surgeon$dispatch("6", new Object[]{this, currentWindow});
        }
        // The passed view is ignored; the controller asks the window manager for the window behind
        // the manager's own current window.
        return getEnv().getWindowManager().getWindowBehind(getEnv().getWindowManager().getCurrentWindow());
    }

    @Override
    public void popBackgroundWindow(AbsWindow currentWindow) {

    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, immediately});
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, window, newState});
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (boolean) surgeon.surgeon$dispatch("5", new Object[]{this, window, keyCode, event});
        }

        // Returning false leaves key events unconsumed by the controller, so the window's own
        // dispatchKeyEvent handling of the back key is not overridden here.
        return false;
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, item, data});
            return;
        }

    }

    @Override
    public void onContextMenuHide() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
        }
    }

    @Override
    public void onContextMenuShow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
        }
    }
}
