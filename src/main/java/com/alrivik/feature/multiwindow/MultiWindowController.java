package com.alrivik.feature.multiwindow;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import messaging.MessageBus;
import ui.windowstack.WindowStackController;

/**
 * The window stacks (the browser's "windows") and the multi-window page that shows them as cards
 * (MultiWindowPage), with a tab for the normal and one for the traceless stacks.
 * <ul>
 * <li>CREATE_NEW_WINDOW_STACK puts msg.obj (an AbsWindow) in a stack of its own, in front when
 * the data's "IS_FOREGROUND" is set; with "NEED_RESTRICT_BY_COUNT" the oldest stacks give way
 * so that no more than the allowed count stay open. CREATE_NEW_WINDOW_STACK_FINISH follows with
 * the window;</li>
 * <li>OPEN_MULTI_WINDOW_PAGE / EXIT_MULTI_WINDOW_PAGE open and close the page,
 * MULTI_WINDOW_IS_SHOWING answers whether it is open (to a ValueCallback in msg.obj, or in
 * msg.obj);</li>
 * <li>MULTI_WINDOW_PAGE_CLICK_CARD and MULTI_WINDOW_SWITCH_TO_WINDOW bring a stack to the front
 * (its index in msg.arg1 or msg.obj, or its window in msg.obj); the click also closes the
 * page;</li>
 * <li>MULTI_WINDOW_PAGE_CREATE_NEW_WINDOW_INNER opens a new stack from the page, and
 * OPEN_MULTI_WINDOW_PAGE_AND_LOADURL loads msg.obj (WebWindowParams) in a new stack;</li>
 * <li>MULTI_WINDOW_PAGE_REMOVE_ALL_CARDS closes every stack of the page's tab (and a fresh one
 * takes their place);</li>
 * <li>MSG_SET_CURRENT_WINDOW_STACK_MODE makes the current stack traceless or not (msg.obj
 * Boolean), SET_MULTI_WINDOW_DEFAULT_VIEW picks the tab the page opens on (arg1: 0 normal, 1
 * traceless);</li>
 * <li>a page's title, icon or end of loading refreshes the cards of an open page; the theme
 * change restyles it.</li>
 * </ul>
 * The values for which the tree names no remote key stay at their defaults.
 */
public class MultiWindowController extends BaseController implements WindowCallBacks {

    private static final String KEY_IS_FOREGROUND = "IS_FOREGROUND";
    private static final String KEY_NEED_RESTRICT_BY_COUNT = "NEED_RESTRICT_BY_COUNT";
    private static final int DEFAULT_MAX_STACK_COUNT = 20;
    private static final int TAB_NORMAL = 0;
    private static final int TAB_TRACELESS = 1;

    private MultiWindowPage mPage;
    private int mDefaultTab = TAB_NORMAL;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.CREATE_NEW_WINDOW_STACK) {
            if (msg != null && msg.obj instanceof AbsWindow) {
                createStack((AbsWindow) msg.obj, msg.peekData());
            }
        } else if (what == MessageDef.OPEN_MULTI_WINDOW_PAGE) {
            openPage();
        } else if (what == MessageDef.EXIT_MULTI_WINDOW_PAGE) {
            exitPage();
        } else if (what == MessageDef.MULTI_WINDOW_IS_SHOWING) {
            if (msg != null) {
                answer(msg, isPageShowing());
            }
        } else if (what == MessageDef.MULTI_WINDOW_PAGE_CLICK_CARD) {
            // The page leaves its stack first: after a switch that stack is no longer the current one.
            exitPage();
            if (msg != null) {
                switchTo(stackIndexOf(msg));
            }
        } else if (what == MessageDef.MULTI_WINDOW_SWITCH_TO_WINDOW) {
            if (msg != null) {
                switchTo(stackIndexOf(msg));
            }
        } else if (what == MessageDef.MULTI_WINDOW_PAGE_CREATE_NEW_WINDOW_INNER) {
            boolean traceless = mPage != null && mPage.getCurrentTab() == TAB_TRACELESS;
            exitPage();
            createWebStack(traceless);
        } else if (what == MessageDef.OPEN_MULTI_WINDOW_PAGE_AND_LOADURL) {
            if (msg != null && msg.obj instanceof WebWindowParams) {
                createWebStack(isCurrentStackTraceless());
                MessageBus.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, msg.obj);
            }
        } else if (what == MessageDef.MULTI_WINDOW_PAGE_REMOVE_ALL_CARDS) {
            removeAllStacks(mPage != null && mPage.getCurrentTab() == TAB_TRACELESS);
        } else if (what == MessageDef.MSG_SET_CURRENT_WINDOW_STACK_MODE) {
            WindowStackController stacks = getWindowStackManager();
            if (stacks != null && msg != null && msg.obj instanceof Boolean) {
                stacks.setStackTraceless(stacks.getActiveStackId(), (Boolean) msg.obj);
            }
        } else if (what == MessageDef.SET_MULTI_WINDOW_DEFAULT_VIEW) {
            mDefaultTab = msg != null && msg.arg1 == TAB_TRACELESS ? TAB_TRACELESS : TAB_NORMAL;
            if (isPageShowing()) {
                mPage.selectTab(mDefaultTab);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_RECEIVE_WEBSITE_TITLE
                || what == NotificationDef.N_RECEIVE_FAVICON
                || what == NotificationDef.N_ON_PAGE_FINISH) {
            if (isPageShowing()) {
                mPage.refreshCards();
            }
        } else if (what == NotificationDef.N_THEME_CHANGE) {
            if (isPageShowing()) {
                mPage.onThemeChanged();
            }
        }
    }

    private void createStack(AbsWindow window, Bundle data) {
        WindowStackController stacks = getWindowStackManager();
        if (stacks == null) {
            return;
        }
        boolean foreground = data == null || data.getBoolean(KEY_IS_FOREGROUND, true);
        if (data != null && data.getBoolean(KEY_NEED_RESTRICT_BY_COUNT, false)) {
            restrictStackCount(stacks);
        }
        boolean traceless = isCurrentStackTraceless();
        if (foreground) {
            stacks.insertWindow(window, traceless);
        } else {
            stacks.addWindow(window, traceless);
        }
        MessageBus.getInstance().sendMessage(MessageDef.CREATE_NEW_WINDOW_STACK_FINISH, 0, 0, window);
    }

    /** Closes the oldest stacks other than the active one until a new one fits in the count. */
    private void restrictStackCount(WindowStackController stacks) {
        int max = Math.max(DEFAULT_MAX_STACK_COUNT, 1);
        while (stacks.getStackCount() >= max) {
            int oldest = stacks.getActiveStackId() == 0 ? 1 : 0;
            if (oldest >= stacks.getStackCount() || !stacks.removeStack(oldest)) {
                return;
            }
        }
    }

    /** A new stack with a web window, asked of the web controller. */
    private void createWebStack(boolean traceless) {
        Message create = Message.obtain();
        create.what = MessageDef.CREATE_WEBWINDOW_IN_NEW_STACK;
        create.obj = true;
        MessageBus.getInstance().dispatchSync(create);
        WindowStackController stacks = getWindowStackManager();
        if (stacks != null && traceless) {
            stacks.setStackTraceless(stacks.getActiveStackId(), true);
        }
    }

    private void switchTo(int stackIndex) {
        WindowStackController stacks = getWindowStackManager();
        if (stacks != null && stackIndex >= 0 && stackIndex < stacks.getStackCount()) {
            stacks.switchStack(stackIndex);
        }
    }

    /** Closes the stacks of one tab; when none is left, a fresh one opens. */
    private void removeAllStacks(boolean traceless) {
        WindowStackController stacks = getWindowStackManager();
        if (stacks == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>(traceless ? stacks.getTracelessStackIds() : stacks.getTracedStackIds());
        // From the highest id down, so the ids still to remove keep their place.
        Collections.sort(ids, Collections.reverseOrder());
        for (Integer id : ids) {
            stacks.removeStack(id);
        }
        if (stacks.getStackCount() == 0) {
            createWebStack(false);
        }
        if (isPageShowing()) {
            mPage.refreshCards();
        }
    }

    private boolean isCurrentStackTraceless() {
        WindowStackController stacks = getWindowStackManager();
        if (stacks == null) {
            return false;
        }
        return stacks.getTracelessStackIds().contains(stacks.getActiveStackId());
    }

    private int stackIndexOf(Message msg) {
        WindowStackController stacks = getWindowStackManager();
        if (msg.obj instanceof Integer) {
            return (Integer) msg.obj;
        }
        if (msg.obj instanceof AbsWindow && stacks != null) {
            for (WindowStackController.WindowStackEntry entry : stacks.getAllEntries()) {
                if (entry != null && entry.window == msg.obj) {
                    return entry.stackId;
                }
            }
            WindowManager2 wm = getWindowManager();
            return wm == null ? -1 : wm.indexOfWindowStack((AbsWindow) msg.obj);
        }
        return msg.arg1;
    }

    private void openPage() {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null || getWindowStackManager() == null) {
            return;
        }
        if (isPageShowing()) {
            mPage.refreshCards();
            return;
        }
        int tab = isCurrentStackTraceless() ? TAB_TRACELESS : mDefaultTab;
        mPage = new MultiWindowPage(context, getWindowStackManager(), tab);
        mPage.setWindowCallBacks(this);
        wm.pushWindow(mPage, true);
    }

    /** The back key closes the page. */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                exitPage();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        exitPage();
    }

    private void exitPage() {
        WindowManager2 wm = getWindowManager();
        MultiWindowPage page = mPage;
        mPage = null;
        if (page != null && wm != null && wm.isWindowInCurrentStack(page)) {
            wm.popWindowFromCurrentStack(page, true);
        }
    }

    private boolean isPageShowing() {
        WindowManager2 wm = getWindowManager();
        return mPage != null && wm != null && wm.isWindowInCurrentStack(mPage);
    }

    /** A callback in the message gets the value; otherwise the value goes back in the message. */
    @SuppressWarnings("unchecked")
    private static void answer(Message msg, Object value) {
        if (msg.obj instanceof ValueCallback) {
            ((ValueCallback<Object>) msg.obj).onReceiveValue(value);
        } else {
            msg.obj = value;
        }
    }
}
