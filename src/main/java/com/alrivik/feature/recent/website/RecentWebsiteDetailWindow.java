/*
 * Full-screen window that lists recent websites in a RecyclerView and reacts to taps on them. The
 * constructor builds the list and adapter, registers itself as the adapter's listener and as its
 * own window callbacks, and starts BindProgressDialog.loadData on a background thread. Rows appear
 * once setItems passes records to the adapter. A tap opens the site's url, removes windows from
 * the WindowManager2 stack and sends a click stat. A long press goes to the presenter, and
 * releasing the back key pops the window.
 */
package com.alrivik.feature.recent.website;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.recent.RecentHelper;
import com.alrivik.feature.recent.tools.RecentToolsDetailWindow;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.thread.ThreadManager;

import kx1.RecentWebsiteRecord;

import java.util.List;

import recentpresenter.BindProgressDialog;
import recentpresenter.CloseAnimationEnd;

import recentstat.RecentStatHelper;
import stat.SpmBuilder;
import stat.PageHost;

public class RecentWebsiteDetailWindow extends DefaultWindow implements WindowCallBacks, CloseAnimationEnd, RecentWebsiteAdapter.ItemActionListener, PageHost {
    /**
     * The stack this window is popped from and the stack that item clicks remove windows from.
     */
    private WindowManager2 windowHost;
    private RecyclerView recyclerView;
    private RecentWebsiteAdapter adapter;
    /**
     * Created with this window, which it keeps as its view; handleItemClick reads that view back
     * to find the window stack.
     */
    private BindProgressDialog presenter;

    public RecentWebsiteDetailWindow(Context context, WindowManager2 windowManager) {
        super(context);
        setWindowNickName("RecentWebsiteDetailWindow");
        this.windowHost = windowManager;
        setWindowCallBacks(this);
        presenter = new BindProgressDialog(this);
        mTitleBar.setTitle(ResourceUtil.getString(R.string.title_recent_website));
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecentWebsiteAdapter(getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // Applies the background color and back icon during construction, after the title has been
        // set.
        onThemeChanged();
        BindProgressDialog loader = (BindProgressDialog) presenter;
        // ThreadManager.execute keeps loading off the constructing thread; the lambda uses the
        // presenter through the local variable.
        ThreadManager.execute(() -> BindProgressDialog.loadData(loader));
    }

    @Override
    public View onGetViewBehind(View behindView) {
        // Ignores the passed view and returns whatever window lies behind the stack's current
        // window.
        return windowHost.getWindowBehind(windowHost.getCurrentWindow());
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar, View parent, TitleBar.ItemType state) {
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.setLeftImage(ResourceUtil.getDrawable("back.svg"));
    }

    @Override
    public void onWindowExitEvent(boolean quickly) {
        // The quickly flag goes straight to popWindow.
        windowHost.popWindow(quickly);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
    }

    @Override
    public String getSpm() {
        // Stat identifiers this window reports through PageHost.
        return SpmBuilder.build("recently_web", "list", "visit");
    }

    @Override
    public String getPageName() {
        return "Page_home_recently_web";
    }

    public AbsWindow asWindow() {
        return this;
    }

    @Override
    public void setItems(List<RecentWebsiteRecord> items) {
        // Replaces the adapter's list by reference and redraws all rows.
        adapter.setItems(items);
    }

    /**
     * A null item does nothing: the site is not opened, no window is removed and no stat is sent.
     */
    @Override
    public void handleItemClick(RecentWebsiteRecord item, int position) {
        BindProgressDialog clickPresenter = (BindProgressDialog) presenter;
        if (item != null) {
            RecentHelper.openUrl(item.getUrl());
            // The presenter's view is this window; it is cast back to reach its WindowManager2.
            CloseAnimationEnd view = clickPresenter.view;
            if (view != null) {
                RecentWebsiteDetailWindow window = (RecentWebsiteDetailWindow) view;
                WindowManager2 manager = window.windowHost;
                if (manager != null) {
                    // Take the detail window and the window behind it off the stack
                    AbsWindow current = manager.getCurrentWindow();
                    // When a RecentToolsDetailWindow is on top, that top window is popped with
                    // false and the window directly behind it is removed.
                    if (current instanceof RecentToolsDetailWindow) {
                        AbsWindow behind = manager.getWindowBehind(current);
                        manager.popWindow(false);
                        manager.removeWindow(behind);
                    } else {
                        // Otherwise this window and the one behind it are removed; the window
                        // behind is read before removal, while this window is still on the stack.
                        AbsWindow behind = manager.getWindowBehind(window.asWindow());
                        manager.removeWindow(window.asWindow());
                        manager.removeWindow(behind);
                    }
                }
            }
            // Sent after the windows are handled, with the adapter's index, which is -1 if the
            // record was not found.
            RecentStatHelper.statItemClick(item, position);
        }
    }

    @Override
    public void handleItemLongClick(RecentWebsiteRecord item, int position) {
        ((BindProgressDialog) presenter).onItemLongClick(item, position);
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        // Only the release of the back key is handled; the key press and every other key return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                windowHost.popWindow(true);
                return true;
            }
        }
        return false;
    }
}
