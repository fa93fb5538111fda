/*
 * Window that lists recent tools in a five-column grid below a recommend entry, with back
 * navigation handled through WindowManager2. The constructor builds the views, creates a
 * CloseAnimationEnd presenter over this window, and hands its loadData to ThreadManager.execute.
 * setTools passes a list to the adapter. Grid taps and long presses come in from
 * RecentToolsAdapter through onToolClick and onToolLongClick. Opening a page from here calls
 * swapWithPreviousWindow to reorder the window stack, and data is loaded again each later time the
 * window reaches state 17.
 */
package com.alrivik.feature.recent.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.recent.RecentHelper;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;
import com.alrivik.feature.recent.view.RecommendToolsView;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.thread.ThreadManager;

import cx1.RecentConfigManager;

import recentstat.RecentStatHelper;

import fx1.CloseAnimationEnd;
import fx1.CloudDriveUploadManager;
import fx1.NoOpCallback;

import hx1.RecentToolItem;

import dimen.DimenUtils;

import toolitem.ToolItemDecoration;

import java.util.List;

import spm.ParamBuilder;
import stat.PageHost;

public class RecentToolsDetailWindow extends DefaultWindow implements WindowCallBacks, NoOpCallback, RecentToolsAdapter.ToolActionListener, PageHost {
    private WindowManager2 windowManager;
    /**
     * Stays true until the first state-17 notification. That first notification is skipped because
     * the constructor has already started a load.
     */
    private boolean isFirstShow = true;
    private RecyclerView listView;
    private RecentToolsAdapter adapter;
    private View contentView;
    private CloudDriveUploadManager presenter;

    public RecentToolsDetailWindow(Context context, WindowManager2 windowManager) {
        super(context);
        setWindowNickName("RecentToolsDetailWindow");
        this.windowManager = windowManager;
        // Registers this window as its own callbacks, so exit, state and key events come back to
        // the methods below.
        setWindowCallBacks(this);
        presenter = new CloseAnimationEnd(this);
        mTitleBar.setTitle(ResourceUtil.getString(R.string.title_recent_tools));
        contentView = View.inflate(getContext(), R.layout.layout_recent_tools_detail_page, null);
        listView = contentView.findViewById(R.id.listview);
        RecommendToolsView recommendToolsView = contentView.findViewById(R.id.recommend_view);
        // On tap, the stack is reordered first through the presenter's view, then the recommend
        // url is opened and the click is recorded. Nothing happens while presenter is null.
        recommendToolsView.setOnClickListener(v -> {
            if (presenter != null) {
                NoOpCallback toolsView = ((CloseAnimationEnd) presenter).view;
                if (toolsView != null) {
                    ((RecentToolsDetailWindow) toolsView).swapWithPreviousWindow();
                }
                RecentConfigCmsData data = RecentConfigManager.getInstance().getConfigData();
                RecentConfigCmsData.RecommendToolConfig recommendToolConfig;
                String url;
                // fall back to the built-in page when the cms config has no url
                if (data != null && (recommendToolConfig = data.recommendToolConfig) != null
                        && !TextUtils.isEmpty(recommendToolConfig.url)) {
                    url = data.recommendToolConfig.url;
                } else {
                    url = "https://www.app-home.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page&window_tag=camera_asset&replace_window=true&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22entry%22%3A%22visual%22%2C%22index%22%3A%222%22%7D";
                }
                RecentHelper.openUrl(url);
                RecentStatHelper.reportRecommendClick("tool_list");
            }
        });
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The column count 5 also appears in the spacing formula and in the decoration below, so
        // all three must change together.
        listView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        int itemWidth = (int) ResourceUtil.getDimen(R.dimen.recent_tool_item_width);
        int margin = (int) ResourceUtil.getDimen(R.dimen.recent_tool_view_horizontal_margin);
        // The width left after five items and both side margins is split across the four gaps
        // between columns. For example, a 1080 px screen, 150 px items and 45 px margins give
        // (1080 - 750 - 90) / 4 = 60 px. Integer division drops any remainder.
        int space = (ScreenHelper.instance.getScreenWidth() - 5 * itemWidth - 2 * margin) / 4;
        int itemPadding = DimenUtils.dpToPx(20);
        listView.addItemDecoration(new ToolItemDecoration(5, space, itemPadding));
        adapter = new RecentToolsAdapter(getContext());
        // The listener has to be this window, because the adapter casts it to
        // RecentToolsDetailWindow.
        adapter.setListener(this);
        listView.setAdapter(adapter);
        setContentView(contentView);
        // Called once here so the background and back icon match the theme before the window is
        // first shown.
        onThemeChanged();
        CloseAnimationEnd toolsPresenter = (CloseAnimationEnd) presenter;
        ThreadManager.execute(() -> CloseAnimationEnd.loadData(toolsPresenter));
        RecentStatHelper.reportListShow("tool_list");
    }

    public void setTools(List<RecentToolItem> tools) {
        adapter.setTools(tools);
    }

    @Override
    public void onTitleBarBackClick(TitleBar title, View v, TitleBar.ActionItem item) {
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public String getPageName() {
        return "Page_home_recently_tool";
    }

    @Override
    public String getSpm() {
        return ParamBuilder.buildSpm("recently_tool", "list", "visit");
    }

    public AbsWindow asWindow() {
        return this;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Exit requests from the window framework pop this window through the manager and pass the
        // immediately flag on unchanged.
        windowManager.exitCurrentWindow(immediately);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // State 17 reloads the data on every arrival except the first, so coming back to this
        // window refreshes the list.
        if (windowState == 17) {
            if (isFirstShow) {
                isFirstShow = false;
            } else {
                CloseAnimationEnd toolsPresenter = (CloseAnimationEnd) presenter;
                ThreadManager.execute(() -> CloseAnimationEnd.loadData(toolsPresenter));
            }
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent keyEvent) {
        // Only the release of the back key exits the window. The key press itself and any other
        // key return false and are not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            windowManager.exitCurrentWindow(true);
            return true;
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public View onGetViewBehind(View contentview) {
        // Returns the window directly below the current top window as the view shown behind this
        // content.
        return windowManager.getWindowBelow(windowManager.getCurrentWindow());
    }

    public void onToolClick(RecentToolItem item, int position) {
        CloseAnimationEnd toolsPresenter = (CloseAnimationEnd) presenter;
        // A null item or an empty url opens nothing and leaves the stack alone. The click is still
        // reported below with the given position, which can be -1.
        if (item != null && !TextUtils.isEmpty(item.getUrl())) {
            RecentHelper.openUrl(item.getUrl());
            NoOpCallback toolsView = toolsPresenter.view;
            if (toolsView != null) {
                ((RecentToolsDetailWindow) toolsView).swapWithPreviousWindow();
            }
        }
        RecentStatHelper.reportToolClick(item, position);
    }

    /**
     * Long presses go entirely to the presenter.
     */
    public void onToolLongClick(RecentToolItem item, int position) {
        ((CloseAnimationEnd) presenter).handleToolLongClick(item, position);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Runs after the base class update and fetches the background colour and back icon again
        // from ResourceUtil.
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.setBackIcon(ResourceUtil.getIconDrawable("back.svg"));
    }

    // moves this window out of the way so the page opened from it ends up on top
    public void swapWithPreviousWindow() {
        if (windowManager != null) {
            // When this window is on top, it is popped without animation and the window that was
            // below it is pushed again. Otherwise, the window below this one is looked up, and
            // then this window and that window are pushed in that order. The lower window is
            // always read before the stack is changed.
            AbsWindow currentWindow = windowManager.getCurrentWindow();
            if (currentWindow instanceof RecentToolsDetailWindow) {
                AbsWindow bottomWindow = windowManager.getWindowBelow(currentWindow);
                windowManager.exitCurrentWindow(false);
                windowManager.pushWindow(bottomWindow);
            } else {
                AbsWindow bottomWindow = windowManager.getWindowBelow(asWindow());
                windowManager.pushWindow(asWindow());
                windowManager.pushWindow(bottomWindow);
            }
        }
    }
}
