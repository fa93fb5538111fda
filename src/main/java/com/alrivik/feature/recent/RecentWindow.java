/*
 * Hosts the recent panel as a transparent window. The constructor stacks a weighted blank dismiss
 * area above a frame that holds either the empty view or the content view, and wires their clicks
 * to a RecentPresenter. Data is loaded on an executor thread at construction and again on later
 * matching state changes. showContent and showEmptyState switch between the two views. Section and
 * tools clicks become messages that RecentController handles, and the close, exit-event and
 * back-key paths all go through handleWindowExit.
 */
package com.alrivik.feature.recent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.recent.view.RecentContentView;
import com.alrivik.feature.recent.view.RecentEmptyView;
import com.alrivik.feature.recent.view.RecentSectionView;
import com.alrivik.feature.recent.view.RecentToolsView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import dx1.RecentItem;
import dx1.RecentSection;
import recentstat.RecentStatHelper;
import hx1.RecentToolItem;
import dimen.DimenUtils;
import java.util.List;
import stat.PageHost;
import messaging.MessageCenter;
import app.deeplink.DeeplinkRouter;
import com.alrivik.ui.resource.ResourceUtil;

public class RecentWindow extends AbsWindow implements WindowCallBacks, RecentToolsCallback,
        RecentToolsView.RecentToolsListener, RecentSectionView.SectionItemListener, PageHost {

    private FrameLayout recentContainer;
    private RecentToolsView toolsView;
    private RecentContentView contentView;
    /**
     * Declared as RecentView but constructed as RecentPresenter, and every use casts it back.
     */
    private RecentView presenter;
    private RecentEmptyView emptyView;
    private View dismissArea;
    WindowSwipeHelper swipeHelper;
    private WindowManager2 windowManager;
    /**
     * The constructor already starts a load, so the first matching state change is skipped to
     * avoid loading the same data twice right after opening.
     */
    private boolean skipFirstStateChange = true;

    public RecentWindow(Context context, WindowManager2 windowManager) {
        super(context);
        this.setWindowNickName("RecentWindow");
        this.windowManager = windowManager;
        this.setWindowCallBacks(this);
        // attachWindow needs the helper to exist, so getRecentSwipeHelper creates it lazily first.
        this.setSwipeHelper(this.getRecentSwipeHelper());
        this.getWindowSwipeHelper().attachWindow(this);
        presenter = new RecentPresenter(this, windowManager);

        final View mContainer = getLayerContainer();
        // RecentWindowClickListener covers the whole layer container, while dismissArea gets its
        // own listener below.
        mContainer.setOnClickListener(new RecentWindowClickListener());

        LinearLayout root = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setOrientation(LinearLayout.VERTICAL);
        this.getLayerContainer().addView(root, params);

        dismissArea = new View(getContext());
        // Zero height with weight 1 gives the blank area whatever height root has left above
        // recentContainer, so taps there reach BlankSpaceClickListener.
        LinearLayout.LayoutParams daParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        root.addView(dismissArea, daParam);
        dismissArea.setOnClickListener(new BlankSpaceClickListener(this));

        recentContainer = new FrameLayout(getContext());
        root.addView(recentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emptyView = new RecentEmptyView(getContext());
        emptyView.getRecommendToolsView().setOnClickListener(v -> {
            if (presenter != null) {
                ((RecentPresenter) presenter).openRecommendTool();
            }
        });
        emptyView.setVisibility(View.GONE);
        // The empty view has a fixed 200 dp height, while contentView wraps its content. Both sit
        // in the same frame, and the visibility methods keep only one of them shown.
        recentContainer.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(200)));

        root.setBackgroundColor(Color.TRANSPARENT);

        contentView = new RecentContentView(getContext());
        // toolsView is taken from contentView rather than created here, so listeners set on it act
        // inside contentView.
        toolsView = contentView.getRecentToolsView();

        contentView.setRecentSectionItemListener(this);
        toolsView.getRecommendToolsView().setOnClickListener(v -> {
            if (presenter != null) {
                ((RecentPresenter) presenter).openRecommendTool();
            }
        });
        toolsView.setListener(this);
        contentView.setRecentVideoTitleViewListener(() -> {
            if (presenter != null) {
                ((RecentPresenter) presenter).openVideoHistory();
            }
        });
        recentContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setTransparent(true);
        setBackgroundColor(Color.TRANSPARENT);
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        setSingleTop(false);
        setEnableBlurBackground(false);
        setStatusBarShow(false);

        // onThemeChanged reads recentContainer, so this first call must come after the container
        // is built.
        onThemeChanged();

        setPushAnimation(R.anim.dialog_in_bottom);
        setPopAnimation(R.anim.dialog_out_bottom);

        RecentPresenter recentPresenter = (RecentPresenter) presenter;
        // The initial load runs on an executor thread instead of blocking construction.
        ThreadManager.execute(() -> RecentPresenter.loadRecentData(recentPresenter));
    }

    public View getRecentContainer() {
        return recentContainer;
    }

    public AbsWindow getRecentWindow() {
        return this;
    }

    /**
     * If another window has been pushed over this one, exitCurrent would close that window
     * instead. So this window is removed from the stack directly, and enableAnim is not used on
     * that path. A null windowManager makes this a no-op.
     */
    private void handleWindowExit(boolean enableAnim) {
        if (windowManager != null) {
            if (windowManager.getCurrentWindow() instanceof RecentWindow) {
                windowManager.exitCurrent(enableAnim);
            } else {
                windowManager.removeWindow(getRecentWindow());
            }
        }
    }

    /**
     * Static entry point to the private exit path for code that holds a RecentWindow reference.
     */
    static void exitWindow(RecentWindow window, boolean enableAnim) {
        window.handleWindowExit(enableAnim);
    }

    /**
     * Created once and then reused. The overridden drawBackground draws nothing, so no background
     * is painted behind the window while swiping.
     */
    private WindowSwipeHelper getRecentSwipeHelper() {
        if (this.swipeHelper == null) {
            this.swipeHelper = new WindowSwipeHelper(this) {
                @Override
                protected void drawBackground(Canvas canvas, Rect rect) {
                }
            };
            this.swipeHelper.swipeMode = 2;
            this.swipeHelper.setSwipeListener(new RecentWindowSwipeListener(this));
            this.swipeHelper.setContentHeightProvider(new WindowSwipeHelper.ContentHeightProvider() {
                @Override
                public int getContentHeight() {
                    // The swipe height is recentContainer's measured height, which stays 0 until
                    // the container has been measured.
                    return getRecentContainer().getMeasuredHeight();
                }
            });
        }

        return this.swipeHelper;
    }

    @Override
    public void onRecentToolItemClick(RecentToolItem recentToolItem, int source) {
        if (toolsView != null) {
            toolsView.hideBubbleTip();
        }
        ((RecentPresenter) presenter).showToolContextMenu(recentToolItem, source);
    }

    public void onWindowClose(boolean anim) {
        handleWindowExit(anim);
    }

    public void showEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRecentTools(List<RecentToolItem> item) {
        contentView.setRecentTools(item);
    }

    /**
     * Shows contentView and hides emptyView, then fills in the tools, the sections and the video
     * title flag; showEmptyState does the reverse switch.
     */
    public void showContent(List<RecentToolItem> tool, List<RecentSection> item, boolean showVideoTitle) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        contentView.setRecentTools(tool);
        contentView.setRecentSections(item);
        contentView.setShowRecentVideoTitleView(showVideoTitle);
    }

    @Override
    public void onSectionClick(RecentSection section) {
        if (section != null) {
            switch (section.getType()) {
                case WEBSITE:
                    MessageCenter.getInstance().send(MessageDef.MSG_OPEN_RECENT_WEBSITE_DETAIL_WINDOW);
                    break;
                case VIDEO:
                    MessageCenter.getInstance().post(MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW, 0, 0, 1);
                    MessageCenter.getInstance().send(MessageDef.MSG_VIDEO_HISTORY_WINDOW);
                    break;
                case NOVEL: {
                    String url = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUri("novel", "bookhostory", null);
                    ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(url);
                    break;
                }
                default:
                    break;
            }
            RecentStatHelper.recordClick(section.getType());
        }
    }

    /**
     * RecentController handles this message and pushes a tools detail window unless one is already
     * on top.
     */
    @Override
    public void openToolsDetailWindow() {
        MessageCenter.getInstance().send(MessageDef.MSG_OPEN_RECENT_TOOLS_DETAIL_WINDOW);
        RecentStatHelper.recordClick(RecentType.TOOL);
    }

    @Override
    public void onRecentSectionAction(RecentToolItem item, int type) {
        ((RecentPresenter) presenter).onToolClick(item, type);
    }

    @Override
    public void onItemClick(RecentItem item, int position) {
        ((RecentPresenter) presenter).openRecentItem(item, position);
    }

    @Override
    public void onItemLongClick(RecentItem item, int position) {
        ((RecentPresenter) presenter).showItemContextMenu(item, position);
    }

    @Override
    public String getSpm() {
        return "recently";
    }

    public static void onEmptyClick(View target) {
    }


    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        recentContainer.setBackground(ResourceUtil.getDrawable("recent_panel_bg.9.png"));
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }

    /**
     * The view behind is looked up from the window manager's current window, not from
     * pushedWindowView.
     */
    @Override
    public View onGetViewBehind(View pushedWindowView) {
        return windowManager.getViewBehind(windowManager.getCurrentWindow());
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        if (newState == 17) {
            if (skipFirstStateChange) {
                skipFirstStateChange = false;
            } else {
                RecentPresenter recentPresenter = (RecentPresenter) presenter;
                ThreadManager.execute(() -> RecentPresenter.loadRecentData(recentPresenter));
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean isImmediately) {
        // An immediate exit runs without animation and any other exit animates; both are recorded
        // with the exit reason other.
        handleWindowExit(!isImmediately);
        RecentStatHelper.recordExit("other");
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only ACTION_UP of the back key closes the window and is consumed; ACTION_DOWN and every
        // other key return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                    handleWindowExit(true);
                    RecentStatHelper.recordExit("other");
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public String getPageName() {
        return "Page_home_recently";
    }
}
