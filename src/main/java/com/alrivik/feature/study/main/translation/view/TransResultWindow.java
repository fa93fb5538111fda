/*
 * Builds the translation result page as layered views in the window's layer container: a top bar,
 * a paged RecyclerView, a page indicator, a bottom action bar with an export button, and overlays
 * for loading, languages and the quiz banner. The RecyclerView's adapter comes from the
 * TranslateViewModel, so list data and page state live there and not in this window. ViewModel
 * streams, observed with the given LifecycleOwner, drive the UI, while clicks go back to the
 * ViewModel as posted events. currentIndex is the one piece of page state kept here; listeners in
 * the same package reach it and other members through the static accessors. The constructor's call
 * order matters, because observers touch views that earlier init methods create.
 */
package com.alrivik.feature.study.main.translation.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.cameraasset.view.SwitchIndicator;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.edit.view.PaperExportOldStyleBottomBtn;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.certificate.view.ThrottledClickListener;
import com.alrivik.feature.study.main.translation.lang.LangContainerView;
import com.alrivik.feature.study.main.translation.lang.LangModel;
import com.alrivik.feature.study.main.translation.lang.ResultTransSwitchLayout;
import com.alrivik.feature.study.main.translation.quiz.TransQuizBannerView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.contract.PageInfo;
import app.translation.TranslateViewModel;
import transadapter.TransResultAdapter;
import bar.TranslationBarCallback;
import stats.StatTracker;

import ui.drawable.ShapeDrawables;

import util.DimenUtil;

/**
 * TransResultWindow 是翻译结果页窗口。
 * 整体页面由顶部标题栏、中间内容展示区（支持分页切换）、
 * 底部操作栏以及若干悬浮组件（加载视图、语言切换容器、挑战横幅）组成。
 */
public class TransResultWindow extends AbsWindow implements PageInfo {

    /**
     * This is the adapter's source and the target of every click event, so this window only sends
     * events and renders state.
     */
    private TranslateViewModel viewModel;
    /**
     * Every observer registered below is scoped to this owner.
     */
    private LifecycleOwner lifecycleOwner;

    private TextView eyeText;
    private ImageView eyeIcon;

    private RecyclerView recyclerView;
    private TransResultAdapter adapter;
    private SwitchIndicator indicator;
    private TransQuizBannerView quizBanner;
    private CameraProcessLoadingView processLoadingView;
    private CameraLoadingView loadingView;
    private TranslationBottomBar bottomBar;

    /**
     * Holds the last index passed to updateIndicator, even when the list is empty. It starts at 0
     * and is read only through currentIndexOf.
     */
    private int currentIndex;

    public TransResultWindow(Context context, TranslateViewModel viewModel, LifecycleOwner lifecycleOwner, LangModel langModel) {
        super(context);
        setWindowGroup("camera");
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        // initTopBar must run before setupObserver because the state-code observer writes eyeText
        // and eyeIcon. initContentArea sets adapter, which updateIndicator and the progress
        // observer read. initOtherView creates the loading views and quizBanner that
        // setupObserver's observers use.
        initTopBar(context, viewModel, langModel);
        initContentArea(context);
        initBottomBar(context);
        initOtherView(context, langModel);
        setupObserver();
        // 固定样式
        setBackgroundColor(0xfff0f1f7);
        // The status bar takes the same colour as the page background.
        mStatusBarParam.setStatusBarColor(0xfff0f1f7);
        mStatusBarParam.setLightStatusBar(false);
        mStatusBarParam.setImmersive(true);
        setEnableSwipeGesture(false);
    }

    // ========== 供同包的监听器访问 ==========

    static int currentIndexOf(TransResultWindow window) {
        return window.currentIndex;
    }

    static TransResultAdapter adapterOf(TransResultWindow window) {
        return window.adapter;
    }

    static TranslateViewModel viewModelOf(TransResultWindow window) {
        return window.viewModel;
    }

    static void updateBottomBarOf(TransResultWindow window, int index) {
        window.updateBottomBar(index);
    }

    static void updateIndicatorOf(TransResultWindow window, int index) {
        window.updateIndicator(index);
    }

    // ========== 初始化 UI 组件 ==========

    /**
     * 构建顶部导航栏的完整 UI，包含返回按钮、语言切换器和眼睛图标切换按钮。
     */
    private void initTopBar(Context context, TranslateViewModel viewModel, LangModel langModel) {
        // 1. 顶部容器
        FrameLayout topBar = new FrameLayout(context);
        // The bar spans the full width and is as tall as its tallest child.
        FrameLayout.LayoutParams topBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topBarParams.topMargin = DimenUtil.dp(6);
        getLayerContainer().addView(topBar, topBarParams);

        // 2. 左侧返回按钮
        {
            // 2.1 左侧返回按钮 icon
            FrameLayout.LayoutParams backIconParams = new FrameLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            backIconParams.gravity = Gravity.CENTER;
            FrameLayout backBtn = new FrameLayout(getContext());
            ImageView backIcon = new ImageView(getContext());
            backIcon.setImageResource(R.drawable.iv_common_back);
            backBtn.addView(backIcon, backIconParams);

            // 2.2 左侧返回按钮背景
            FrameLayout.LayoutParams backBtnParams = new FrameLayout.LayoutParams(DimenUtil.dp(32), DimenUtil.dp(32));
            backBtnParams.leftMargin = DimenUtil.dp(20);
            backBtnParams.gravity = Gravity.CENTER_VERTICAL;
            // The background colour is derived by ColorUtils2 from a fully transparent white base.
            int backBtnBackground = ColorUtils2.withAlpha(0.6f, 0x00FFFFFF);
            backBtn.setBackground(ShapeDrawables.createRoundRect(backBtnBackground, 16));
            topBar.addView(backBtn, backBtnParams);

            // The listener sits on the 24dp icon and not on the 32dp frame, so only the icon area
            // responds to a tap.
            backIcon.setOnClickListener(v -> {
                viewModel.getPendingData().postEvent("");
            });
        }

        // 3. 中间语言切换组件
        {
            ResultTransSwitchLayout transSwitchLayout = new ResultTransSwitchLayout(context, langModel);
            FrameLayout.LayoutParams transSwitchParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            transSwitchParams.gravity = Gravity.CENTER;
            topBar.addView(transSwitchLayout, transSwitchParams);
        }

        // 4. 右侧翻译状态按钮
        {
            // 4.1 翻译状态按钮背景
            FrameLayout contentShowBtn = new FrameLayout(context);
            // All four corners have a 16dp radius on a 32dp-tall button, which is half its height,
            // so the ends form full semicircles.
            contentShowBtn.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dp(16), DimenUtil.dp(16), DimenUtil.dp(16), DimenUtil.dp(16), 0xFFFFFFFF));
            FrameLayout.LayoutParams contentShowBtnParams = new FrameLayout.LayoutParams(DimenUtil.dp(76), DimenUtil.dp(32));
            contentShowBtnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            contentShowBtnParams.rightMargin = DimenUtil.dp(20);
            topBar.addView(contentShowBtn, contentShowBtnParams);

            // 4.2 眼睛图标
            eyeIcon = new ImageView(context);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
            eyeIcon.setImageDrawable(ResourceUtil.getDrawable("translate_eye_icon.png"));
            iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            iconParams.leftMargin = DimenUtil.dp(12);
            contentShowBtn.addView(eyeIcon, iconParams);

            // 4.3 文本
            eyeText = new TextView(context);
            // This is only the starting label; the state-code observer replaces both label and
            // icon whenever the code changes.
            eyeText.setText(ResourceUtil.getString(R.string.TransResultWindow_c5d28af1));
            eyeText.setTextColor(0xFF222222);
            eyeText.setTextSize(14);
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            textParams.rightMargin = DimenUtil.dp(12);
            contentShowBtn.addView(eyeText, textParams);

            // 4.4 点击事件
            contentShowBtn.setOnClickListener(v -> viewModel.getSourceData().postEvent(null));
        }
    }

    /**
     * 创建中间主要内容区域的 UI，包括 RecyclerView 列表、页码指示器和翻页点击事件。
     * 列表适配器来自 ViewModel，页面索引变化会刷新指示器与底部栏。
     */
    private void initContentArea(Context context) {
        // 1. RecyclerView
        {
            recyclerView = new RecyclerView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The 80dp top margin leaves room for the top bar. The 100dp bottom margin keeps the
            // list clear of the 66dp bottom bar and of the indicator placed 70dp above the bottom
            // edge.
            lp.topMargin = DimenUtil.dp(80);
            lp.bottomMargin = DimenUtil.dp(100);
            getLayerContainer().addView(recyclerView, lp);
            // The adapter is owned by the ViewModel's current task, so its data and current
            // position outlive this view.
            adapter = viewModel.getCurrentTask();
            adapter.attachRecyclerView(recyclerView);
            adapter.setPageListener(new ResultPageListener(this));
            // This rebinds any data the adapter already holds to the newly attached RecyclerView.
            adapter.notifyDataSetChanged();
            recyclerView.setItemViewCacheSize(3);
            recyclerView.addOnScrollListener(new ResultScrollListener(this));
            recyclerView.addItemDecoration(new SpacingDecoration(this));
        }

        // 2. 指示器
        {
            indicator = new SwitchIndicator(context);
            FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(DimenUtil.dp(92), FrameLayout.LayoutParams.WRAP_CONTENT);
            indicatorParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            indicatorParams.bottomMargin = DimenUtil.dp(70);
            getLayerContainer().addView(indicator, indicatorParams);
            // Left and right use the adapter's current position, not currentIndex. At position 0
            // the target is -1, so nothing happens. With 3 items at position 2, the right target 3
            // reaches getItemCount and is ignored. The stat is tracked only when a scroll actually
            // starts.
            indicator.setToLeftClickListener(new ThrottledClickListener(v -> {
                int index = adapter.getCurrentPosition() - 1;
                if (index < 0) return;
                recyclerView.smoothScrollToPosition(index);
                StatTracker.track("1", adapter.getDataList().size());
            }));
            indicator.setToRightClickListener(new ThrottledClickListener(v -> {
                int index = adapter.getCurrentPosition() + 1;
                if (index >= adapter.getItemCount()) return;
                recyclerView.smoothScrollToPosition(index);
                StatTracker.track("0", adapter.getDataList().size());
            }));
            // These are bound to lifecycleOwner, like the observers in setupObserver. They can fire
            // during construction, before bottomBar exists, which is why updateBottomBar checks
            // for null.
            viewModel.getPageIndex().observe(lifecycleOwner, index -> {
                updateIndicator(index);
                updateBottomBar(index);
            });
            // Unlike the page-index stream, this event jumps straight to the position without
            // animation and then refreshes the indicator and bottom bar the same way.
            viewModel.getCountData().observeEvent(lifecycleOwner, index -> {
                recyclerView.scrollToPosition(index);
                updateIndicator(index);
                updateBottomBar(index);
            });
        }
    }

    /**
     * 构建底部操作栏，包含横向滚动的翻译操作栏和右侧的导出按钮。
     */
    private void initBottomBar(Context context) {
        // 1. 底部容器
        {
            ViewGroup container = new FrameLayout(context);
            // This is a 66dp strip at the bottom of the window; the scroll view and the export
            // button share it.
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(66));
            containerParams.gravity = Gravity.BOTTOM;
            getLayerContainer().addView(container, containerParams);

            // 2. 底部组件
            {
                // 2.1 自适应按钮横滚
                        bottomBar = new TranslationBottomBar(context, viewModel);
                {
                    TranslationBarScrollView scrollView = new TranslationBarScrollView(context, bottomBar);
                    FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // The 100dp right margin keeps the scrolling buttons from running under the
                    // export button, which sits 20dp from the right edge.
                    scrollViewParams.rightMargin = DimenUtil.dp(100);
                    scrollViewParams.gravity = Gravity.BOTTOM;
                    container.addView(scrollView, scrollViewParams);
                }

                // 2.2 导出按钮
                {
                    PaperExportOldStyleBottomBtn bottomBtn = new PaperExportOldStyleBottomBtn(getContext(), viewModel.getParagraphData());
                    FrameLayout.LayoutParams bottomBtnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    bottomBtnParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    bottomBtnParams.rightMargin = DimenUtil.dp(20);
                    container.addView(bottomBtn, bottomBtnParams);
                }
            }
            // The callback is set only after the bar is inside its scroll view and the export
            // button has been added.
            bottomBar.setCallback(new TranslationBarCallback(this));
        }
    }

    /**
     * 初始化翻译进度与加载视图、语言切换容器、以及挑战功能横幅。
     * 这些组件用于在特定阶段（加载、挑战）覆盖在主列表之上提供反馈。
     */
    private void initOtherView(Context context, LangModel langModel) {
        // 1. 加载组件
        {
            // These overlays are added after the list, indicator and bottom bar, so they draw
            // above them in the layer container. Both start hidden until the observers show them.
            processLoadingView = new CameraProcessLoadingView(getContext());
            processLoadingView.setVisibility(View.GONE);
            FrameLayout.LayoutParams processLoadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            getLayerContainer().addView(processLoadingView, processLoadingParams);

            loadingView = new CameraLoadingView(context, 2);
            loadingView.setVisibility(View.GONE);
            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            loadingView.setBottomPadding(DimenUtil.dp(60));
            getLayerContainer().addView(loadingView, loadingParams);
        }

        // 2. 语言切换容器
        {
            LangContainerView langContainer = new LangContainerView(context, langModel);
            langContainer.setVisibility(View.GONE);
            // The view is added with the container's default layout params, and no reference is
            // kept, so nothing in this window changes its visibility afterward.
            getLayerContainer().addView(langContainer);
        }

        // 3. 挑战banner
        {
            quizBanner = new TransQuizBannerView(context, viewModel);
            FrameLayout.LayoutParams quizBannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(36));
            quizBannerParams.bottomMargin = DimenUtil.dp(74);
            quizBannerParams.gravity = Gravity.BOTTOM;
            // INVISIBLE keeps the banner in the layout, so showing it later does not shift other
            // views.
            quizBanner.setVisibility(View.INVISIBLE);
            getLayerContainer().addView(quizBanner, quizBannerParams);
        }
    }

    // ========== 数据观察与 UI 更新 ==========

    /**
     * 注册对 ViewModel 中各个数据源的观察者，
     * 将数据变化映射到对应的 UI 更新，
     * 涵盖进度、加载状态、原文/译文显示状态、挑战横幅等。
     */
    private void setupObserver() {
        // 1. 翻译进度
        viewModel.getCounterData().observeEvent(lifecycleOwner, progress -> {
            // A null event hides the view. A value of 0 starts a run, using the data list size as
            // the maximum. Positive values set the progress, and negative values hide the view.
            // For a 5-page list, the events 0, 1…5, -1 show it with a maximum of 5, advance it,
            // then hide it.
            if (progress == null) {
                processLoadingView.hide();
                return;
            }
            int value = progress.get();
            if (value == 0) {
                processLoadingView.setProgressMax(adapter.getDataList().size());
                processLoadingView.show();
            } else if (value > 0) {
                processLoadingView.setProgress(value);
            } else {
                processLoadingView.hide();
            }
        });
        // This stream shows or hides the same process view directly, whatever the counter's state.
        viewModel.getVisibleData().observeEvent(lifecycleOwner, visible -> {
            if (visible) {
                processLoadingView.show();
            } else {
                processLoadingView.hide();
            }
        });

        // 2. 加载动画
        viewModel.getLoadingState().observe(lifecycleOwner, loading -> {
            // Both the visibility and the view's own show/hide are set, so the view is laid out
            // and animated together.
            if (loading) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.show();
            } else {
                loadingView.setVisibility(View.GONE);
                loadingView.hide();
            }
        });
        viewModel.getProgressText().observe(lifecycleOwner, text -> {
            loadingView.setLoadingText(text);
        });

        // 3. 状态码
        viewModel.getStateCode().observe(lifecycleOwner, code -> {
            // Only code 1 selects the hide-icon variant; every other code, including 0 and
            // negatives, selects the eye icon.
            if (code != 1) {
                eyeText.setText(ResourceUtil.getString(R.string.TransResultWindow_24672189));
                eyeIcon.setImageDrawable(ResourceUtil.getDrawable("translate_eye_icon.png"));
            } else {
                eyeText.setText(ResourceUtil.getString(R.string.TransResultWindow_ac2948af));
                eyeIcon.setImageDrawable(ResourceUtil.getDrawable("translate_eye_hide.png"));
            }
        });

        // 4. 挑战横幅
        viewModel.getGridData().observeEvent(lifecycleOwner, apply ->
        {
            quizBanner.setVisibility(View.VISIBLE);
            quizBanner.showDetail();
        });
        viewModel.getListData().observeEvent(lifecycleOwner, reset ->
        {
            quizBanner.setVisibility(View.VISIBLE);
            quizBanner.showSketch();
        });
        viewModel.getSelectionData().observeEvent(lifecycleOwner, enter -> quizBanner.setVisibility(View.INVISIBLE));
        viewModel.getEditData().observeEvent(lifecycleOwner, edit -> quizBanner.setVisibility(View.INVISIBLE));
    }


    /**
     * 根据指定的页面索引更新底部操作栏的启用状态。
     * 当位于最后一项时禁用底部栏，其他位置则启用。
     */
    private void updateBottomBar(int index) {
        // bottomBar is copied to a local and null-checked because page events can arrive before
        // initBottomBar runs. With 4 items, index 3 disables the bar and indexes 0–2 enable it.
        TranslationBottomBar bar = bottomBar;
        if ( index == adapter.getItemCount() - 1) {
            if (bar != null) bar.setEnabled(false);
        } else {
            if (bar != null) bar.setEnabled(true);
        }
    }

    /**
     * 更新分页指示器的显示状态，包括当前页码、总页数、以及左右箭头是否可用。
     * 页码显示时会进行边界裁剪，保证不超过总页数。
     */
    private void updateIndicator(int index) {
        SwitchIndicator indicator = this.indicator;
        TransResultAdapter adapter = this.adapter;
        currentIndex = index;
        // The arrows are based on getItemCount, but the total shown comes from the data list size,
        // and the page number is clamped to it. With 4 items, a 3-entry list and index 3, the
        // position is 4, the left arrow shows, the right arrow hides, and the label reads 3 of 3.
        int count = adapter.getItemCount();
        // An empty adapter shows 0 of 0 with both arrows hidden.
        if (count == 0) {
            indicator.update(0, 0, false, false);
        } else {
            int position = index + 1;
            boolean showLeft = position != 1;
            boolean showRight = position != count;
            int max = adapter.getDataList().size();
            position = Math.min(position, max);
            indicator.update(position, max, showLeft, showRight);
        }
    }

    // ========== 事件分发 ==========

    /**
     * 将底部栏按钮的点击事件分发到 ViewModel 对应的事件源。
     *
     * @param window 目标窗口
     * @param button 按钮编号
     */
    public static void dispatchBottomEvent(TransResultWindow window, int button) {
        window.handleBottomEvent(button);
    }

    private void handleBottomEvent(int btn) {
        TranslateViewModel viewModel = this.viewModel;
        // Codes 10 to 16 each post a null event to one ViewModel stream; any other code is
        // ignored.
        switch (btn) {
            case 10:
                viewModel.getTranslateData().postEvent(null);
                break;
            case 11:
                viewModel.getTextData().postEvent(null);
                break;
            case 12:
                viewModel.getSaveData().postEvent(null);
                break;
            case 13:
                viewModel.getExportData().postEvent(null);
                break;
            case 14:
                viewModel.getOcrData().postEvent(null);
                break;
            case 15:
                viewModel.getShareData().postEvent(null);
                break;
            case 16:
                viewModel.getImageData().postEvent(null);
                break;
        }
    }

    // ========== PageInfo ==========

    @Override
    public String getPageName() {
        // These constant identifiers are what this page reports through PageInfo.
        return "page_trans_result";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }
}
