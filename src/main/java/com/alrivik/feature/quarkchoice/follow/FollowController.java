/*
 * Hosts two pages in one FollowWindow, a followed-accounts page and a recommended-accounts page,
 * and switches between them by tab position. show builds the window on first use and pushes it.
 * switchToTab lazily creates each page with its presenter and sets title, tab highlight and swipe
 * gesture. The window callbacks close the window on back or exit, and refresh the current page
 * when the window becomes active again after having left. Follow changes from the recommend
 * presenter come back through onFollowChanged, which updates the shared MyFollowModel before
 * refreshing a presenter. Tab labels show only while a persisted counter, bumped on window
 * creation, stays under MAX_TAB_SHOW_TEXT_COUNT.
 */
package com.alrivik.feature.quarkchoice.follow;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.quarkchoice.follow.myfollow.MyFollowPage;
import com.alrivik.feature.quarkchoice.follow.myfollow.MyFollowPagePresenter;
import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.RecommendFollowPage;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.RecommendFollowPagePresenter;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;
import followapi.IFollowController;
import account.AccountItemBean;
import stat.accountlist.AccountListStatKeys;
import fv2.PreferenceStore;
import app.camera.contract.StatEvent;
import ui.windowstack.WindowStackManager;

import java.util.HashMap;

/**
 * @description: 我的关注和发现Controller
 */
public class FollowController implements IFollowController, TabBar.TabListener {
    /**
     * Pages and presenters are created on the first switch to their tab and kept after the window
     * closes, so reopening reuses them.
     */
    private RecommendFollowPage recommendFollowPage;
    private RecommendFollowPagePresenter recommendFollowPresenter;
    private MyFollowPage myFollowPage;
    private MyFollowPagePresenter myFollowPresenter;

    /**
     * Null until show builds it and set back to null by closeWindow; switchToTab dereferences it,
     * so it may only run while a window exists.
     */
    private FollowWindow followWindow;
    private final BaseController controller;
    private final WindowManager2 windowManager;
    private final Context context;

    /**
     * -1 until the first switch; it matches neither position, so refreshCurrentPage does nothing
     * before a tab is chosen.
     */
    private int currentTab = -1;

    /**
     * Set when the window reports state 4 and cleared on the next state 1 after one refresh, so
     * each such pair yields a single refresh.
     */
    private boolean exitPending;

    public final static String PAGE_TAB_SHOW_TEXT_COUNT = "FOLLOW_PAGE_TAB_SHOW_TEXT_COUNT";

    public final static int MAX_TAB_SHOW_TEXT_COUNT = 5;

    /**
     * Tab positions shared with TabBar and FollowWindow; any other index leaves the content area
     * empty.
     */
    public final static int MY_FOLLOW_POSITION = 1;
    public final static int RECOMMEND_POSITION = 2;

    public FollowController(Context context, BaseController baseController, WindowStackManager coreWindowStack, WindowManager2 windowManager) {
        this.context = context;
        this.controller = baseController;
        this.windowManager = windowManager;
        // Read once per controller: with the default 0 the labels show, and once the stored count
        // reaches 5 they stay hidden for this controller even if the window is rebuilt.
        showTabText = PreferenceStore.getInt(PAGE_TAB_SHOW_TEXT_COUNT, 0) < MAX_TAB_SHOW_TEXT_COUNT;
    }

    private WindowCallbacks windowCallbacks = new WindowCallbacks() {
        @Override
        public void onWindowStateChange(AbsWindow window, byte state) {
            if (state == 1) {
                if (exitPending) {
                    //恢复激活刷新当前页
                    refreshCurrentPage();
                    exitPending = false;
                }
            } else if (state == 4) {
                exitPending = true;
            }
        }

        @Override
        public View onGetViewBehind(View currentView) {
            if (currentView instanceof AbsWindow) {
                return controller.getEnv().getWindowManager().getWindowBehind((AbsWindow) currentView);
            }
            return null;
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
            // The back key is consumed on both down and up, but only the up closes, so one press
            // pops the window once.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    closeWindow(true);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onWindowExitEvent(boolean immediately) {
            // FollowWindow's back button reaches this with immediately set to true.
            closeWindow(immediately);
        }

        @Override
        public void onContextMenuShow() {

        }

        @Override
        public void onContextMenuHide() {

        }

        @Override
        public void popBackgroundWindow(AbsWindow window) {

        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem menuItem, Object param) {

        }
    };

    private void refreshCurrentPage() {
        if (currentTab == MY_FOLLOW_POSITION) {
            myFollowPresenter.refresh();
        } else if (currentTab == RECOMMEND_POSITION) {
            recommendFollowPresenter.refresh();
        }
    }

    private void closeWindow(boolean immediately) {
        // Only the window reference is dropped; the cached pages stay, and the next show builds a
        // fresh window.
        windowManager.popWindow(immediately);
        followWindow = null;
    }

    private boolean showTabText;

    private void switchToTab(int index) {
        // Recorded before any page is built, so refreshCurrentPage and onFollowChanged see the new
        // tab even when an unknown index leaves contentView null.
        currentTab = index;
        ViewGroup contentView = null;
        Context context = this.context;
        if (index == MY_FOLLOW_POSITION) {
            if (myFollowPage == null) {
                myFollowPage = new MyFollowPage(context);
                myFollowPresenter = new MyFollowPagePresenter(context, myFollowPage);
                myFollowPage.setPresenter(myFollowPresenter);
            }
            contentView = myFollowPage;
        } else if (index == RECOMMEND_POSITION) {
            if (recommendFollowPage == null) {
                recommendFollowPage = new RecommendFollowPage(context);
                recommendFollowPresenter = new RecommendFollowPagePresenter(context, recommendFollowPage);
                recommendFollowPresenter.setFollowChangeListener(new RecommendPresenterListener(this));
                recommendFollowPage.setPresenter(recommendFollowPresenter);
            }
            contentView = recommendFollowPage;
        }
        // A null contentView still clears the previous page, so an unknown index shows an empty
        // area with the old title.
        followWindow.setContentView(contentView);
        if (index == MY_FOLLOW_POSITION) {
            // The swipe gesture is enabled only on the my-follow tab and switched off again for
            // the recommend tab.
            followWindow.setEnableSwipeGesture(true);
            followWindow.selectTab(MY_FOLLOW_POSITION);
            followWindow.setTitle(ResourceUtil.getString(R.string.quark_read_my_follow));
            // The followed list reloads on every switch to its tab, while the recommend page only
            // reloads through refresh.
            myFollowPresenter.loadData(null);
        } else if (index == RECOMMEND_POSITION) {
            followWindow.setEnableSwipeGesture(false);
            followWindow.selectTab(RECOMMEND_POSITION);
            followWindow.setTitle(ResourceUtil.getString(R.string.quark_read_recommend_follow));
        }
    }

    public void onFollowChanged(AccountItemBean item) {
        // The shared model is updated first so whichever presenter refreshes next reads the new
        // state; any tab other than recommend falls to the my-follow presenter, skipped while it
        // is still null.
        MyFollowModel.getInstance().updateFollow(item);
        if (currentTab == RECOMMEND_POSITION) {
            if (recommendFollowPresenter != null) {
                recommendFollowPresenter.refresh();
            }
        } else {
            if (myFollowPresenter != null) {
                myFollowPresenter.refresh();
            }
        }
    }

    /**
     * Called by TabBar after it has already highlighted the tab; each branch logs its stat event
     * with ev_ct before switching, and other indexes do nothing.
     */
    public void onTabClick(int index) {
        if (index == MY_FOLLOW_POSITION) {
            //点击“我的关注”
            StatEvent statEvent = AccountListStatKeys.FOOTER_FOLLOWED_STAT;
            HashMap<String, String> exArg = new HashMap<>();
            exArg.put("ev_ct", "quarkjx");
            StatAgent.onEvent(statEvent, exArg);
            switchToTab(MY_FOLLOW_POSITION);
        } else if (index == RECOMMEND_POSITION) {
            //点击“推荐关注”
            StatEvent statEvent = AccountListStatKeys.FOOTER_RECOMMEND_STAT;
            HashMap<String, String> exArg = new HashMap<>();
            exArg.put("ev_ct", "quarkjx");
            StatAgent.onEvent(statEvent, exArg);
            switchToTab(RECOMMEND_POSITION);
        }
    }

    public void show(int index) {
        // Window setup and the counter bump happen only when no window exists; a repeat show on an
        // open window just switches tabs and pushes again.
        if (followWindow == null) {
            followWindow = new FollowWindow(controller.getActivity());
            followWindow.setTabListener(this);
            followWindow.setWindowCallBacks(windowCallbacks);
            followWindow.setEnableTabText(showTabText);
            if (showTabText) {
                // The count is re-read and capped, e.g. a stored 4 becomes 5, and a later rebuild
                // with showTabText still true leaves it at 5.
                int showTextCount = PreferenceStore.getInt(PAGE_TAB_SHOW_TEXT_COUNT, 0);
                if (showTextCount < MAX_TAB_SHOW_TEXT_COUNT) {
                    PreferenceStore.setInt(PAGE_TAB_SHOW_TEXT_COUNT, showTextCount + 1);
                }
            }
        }
        // The tab is switched before the push, so the window enters with its content and title
        // already set.
        switchToTab(index);
        controller.getEnv().getWindowManager().pushWindow(followWindow, true);
    }

}
