/*
 * Builds and drives the paper edit window: a full-screen stack of layers with a top bar and a
 * two-page pager that cannot be swiped. Page 0 previews the page images with their tool bars and
 * panels, and page 1 hosts a web view that shows the same result as a document. The constructor
 * assembles the fixed layers. observeViewModel then wires the view model's live data and one-shot
 * events to those views, so it has to run after construction, and each call registers its
 * observers again. Parts built on demand are kept in fields and reused: the word page, the level-2
 * panels keyed by tab item, the filter and translate panels, and two more web views for
 * picture/PDF and OCR editing. Back presses, destroy and package-level static accessors let
 * outside helper classes reach this state.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.compass.webview.CompassWebViewClient;
import com.uc.nezha.plugin.PluginConfig;
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin;
import com.uc.nezha.plugin.fontsize.FontSizePlugin;
import com.uc.nezha.plugin.tapscrollpage.TapScrollPagePlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.compass.adapter.CompassWebViewFactory;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.FeedbackPageLauncher;
import com.alrivik.feature.study.edit.PageReadyTimeReporter;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.PaperStats;
import com.alrivik.feature.study.edit.banner.BannerView;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.EmptyImageContext;
import com.alrivik.feature.study.edit.imgpreview.ImageViewPager;
import com.alrivik.feature.study.edit.imgpreview.PageSwitchIndicator;
import com.alrivik.feature.study.edit.imgpreview.PageViewCreator;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageView;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.split.view.RetryProgressLoadingView;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.tool.EditTopBar;
import com.alrivik.feature.study.edit.toppop.TopPopTipsVModel;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.edit.view.filter.FilterSelectPanel;
import com.alrivik.feature.study.edit.view.tab.ToolTabBar;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.edit.view.translate.PaperTransLangContainerView;
import com.alrivik.feature.study.edit.view.translate.TranslatePanelView;
import com.alrivik.feature.study.imageocr.OCREditGuideView;
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayerManager;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.feature.study.scancontainer.InnerWordEntry;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.nonslidableviewpager.NonSlidableViewPager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import panel.PanelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import elrator.AppWorkerHelper;
import cameraparams.CameraParamKeys;
import assertion.AssertUtil;
import cms.CmsConfig;
import dimen.DimenUtil;
import imageocr.jsapi.EditResultInfo;
import entry.WordEntryChecker;
import ocr.OcrEditConfig;
import ocrstate.OcrEditStateHolder;
import app.camera.contract.ExtendedPageInfo;
import cylerio.PrivacyBannerView;
import perf.WordTabLoadTracer;
import app.picedit.bridge.PicEditJsSdkInvoker;
import app.picedit.bridge.PicEditWebViewWrapper;
import app.ocr.process.UpdateResultNode;
import app.util.BarHeightUtils;
import util.StringUtils2;
import app.webview.WebViewFactory;

// 影印合一 页面
public final class CyleRioWindow extends AbsWindow implements ExtendedPageInfo {

    /**
     * Values of the view model's format type. 0 shows the image pages, while 1, 2 and 3 all show
     * the web page on pager page 1. The value also picks the sub-business type reported when the
     * word page starts loading.
     */
    public static final int TAB_INDEX_PIC = 0;
    public static final int TAB_INDEX_WORD = 1;
    public static final int TAB_INDEX_EXCEL = 2;
    public static final int TAB_INDEX_PDF = 3;
    private final CyleRioViewModel mViewModel;
    private final CyleRioContext mEditContext;
    private FrameLayout mAllToolsContainerView;
    /**
     * Web view of the word tab. It is created on first need, either in the constructor when
     * preload is enabled or when pager page 1 is first built, and it is destroyed in destroy.
     */
    private WebViewWrapper mWebView;
    private WordTabSkeletonPage mWordTabSkeletonPage;
    private final EditTopBar mTopBar;
    private LottieEmptyView mErrorAnimView;
    private boolean mFirstTimeTabChange;
    private ImageViewPager<PaperResultPage> mImageViewPreview;

    @Nullable
    private UndoRedoView mUndoRedoView;
    private ToolTabBar mToolBar;
    private LinearLayout mBottomBar;
    private PageSwitchIndicator mIndicator;
    private CompareView mCompareView;
    private PaperTransLangContainerView mTransContainerView;
    private ContinueAddView mContinueAddView;
    private TranslatePanelView mTranslatePanelView;
    @Nullable
    private FilterSelectPanel mFilterSelectView;
    private FrameLayout mSubBottomBar;
    private FrameLayout mPreviewActionBar;
    private BannerView mBannerView;
    private FilterSelectPanel.FeedbackView mFeedbackView;
    /**
     * Page view model chosen by the current-index observer; it is replaced each time the index
     * changes to a non-null item.
     */
    private BasePreviewViewModel<PaperResultPage> mCurrentUIContext;
    private NonSlidableViewPager mViewPager;
    // 2级面板的字典类
    private Map<ToolTabItemEnum, Level2BottomPanel> mLevel2BottomPanelMap = new HashMap<>();
    /**
     * Only handed out through getLastUploadItems for helper classes; nothing in this class reads
     * or changes it.
     */
    private final List<ToolTabItemEnum> mLastUploadItems = new ArrayList<>();
    /**
     * Gate for onDraw, so the window-show step and stat fire on the first draw only.
     */
    private boolean mFirstDraw = true;
    private final PopLayer mPopLayer;
    /**
     * Injects scripts into the word tab web view right before its URL is loaded.
     */
    private final JsInjector mJsT0Injector = new JsInjector();
    private final PaperPopTipsView mPopTipsView;
    private final Activity mActivity;
    /**
     * mLoadError is set by the web client through setLoadError and cleared when a load starts.
     * mHasLoad limits loadWordTabWebView to at most one load of the word page per window.
     */
    private boolean mLoadError = false;
    private boolean mHasLoad = false;
    private final CyleRioToastView mBottomToastView;
    private final CyleRioToastView mCenterToastView;

    private FrameLayout mWebViewContainer;
    private PageViewCreator mPageViewCreator;
    /**
     * Picture/PDF edit web view and OCR edit web view. Both are created on demand and inserted at
     * index 0 of the layer container, so they sit below every other layer until moved to the top.
     * Both are destroyed in destroy.
     */
    private PicEditWebViewWrapper mPicEditWebView;
    private PicEditWebViewWrapper mOcrEditWebView;
    /**
     * Set when showBottomPanel hid a visible continue-add view, so returning to the NULL panel
     * type makes it visible again; a view that was already hidden stays hidden.
     */
    private boolean mHideContinueView;
    private final CameraLoadingView mLoadingView;
    private CameraProcessLoadingView mProcessLoadingView;
    /**
     * Set while a level-2 panel fades in from the panel-state event; the animator listener clears
     * it through setSwitchToLevel2AnimRunning.
     */
    private boolean mSwitchToLevel2AnimRunning = false;
    @Nullable
    private CustomBottomPanel mCustomBottomPanel;
    private PanelData mPanelData;
    private View mPicTabLayout;
    private LinearLayout mWordTabLayout;
    private View mTopTip;
    private FrameLayout mOriginPicContainer;
    private static final int HEIGHT_BOTTOM_BAR = DimenUtil.dpToPx(68.0f);
    /**
     * Set while the filter panel is switched in, so further filter events during the 300 ms
     * animation are ignored. hideOtherLevel2Panels clears it when its hide animations end or are
     * cancelled, or at once when no other panel is visible.
     */
    private boolean mSwitchToFilterAnimRunning = false;
    private final RetryProgressLoadingView mRetryProgressLoading;
    private DebugLogView mDebugLogView;
    /**
     * Shared by the suggest panel, the panel-state level-2 panels and the translate panel.
     * Whichever is shown first appears at once without animation and flips this flag to false. Tab
     * clicks are not reported to stats until then.
     */
    private boolean mFirstShowShowPanel = true;

    private SKPaperAllToolsDialog mAllToolsDialog;

    /**
     * Sets up a full-screen window in a single background color, then stacks its layers. Views
     * added later to the layer container draw above earlier ones. From bottom to top that gives
     * the title container (status bar strip, top bar, pager), the optional translate language
     * container, the pop tips, the bottom and center toasts, the pop layer and the three loading
     * views.
     */
    public CyleRioWindow(Activity activity, @NonNull CyleRioContext editContext, CyleRioViewModel viewModel) {
        super(activity);
        setWindowNickName("paper_edit");
        setWindowGroup("camera");
        mActivity = activity;
        setBackgroundColor(0xFFF2F3F8);
        mStatusBarParam.setStatusBarColor(0xFFF2F3F8);
        NavigationBarManager.getInstance().setNavigationBarColor(activity, 0xFFF2F3F8, NaviBarIconMode.DARK);
        setWindowStatusBarMode(0);
        setEnableSwipeGesture(false);
        setStatusBarShow(false);
        this.mStatusBarParam.setFullScreen(true);
        mViewModel = viewModel;
        mEditContext = editContext;
        mPopLayer = new PopLayer(activity);
        ViewGroup titleBarContainer = new FrameLayout(activity);
        mTopBar = new EditTopBar(activity, mPopLayer, viewModel, mEditContext);
        // The system status bar is hidden and full screen is on, so a strip of the status bar's
        // height in the same color fills that area. The top bar is placed below it by using that
        // height as its top margin.
        int statusBarHeight = BarHeightUtils.getStatusBarHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        FrameLayout topEffect = new FrameLayout(activity);
        topEffect.setBackgroundColor(0xFFF2F3F8);
        titleBarContainer.addView(topEffect, lp);
        int topBarHeight = DimenUtil.dpToPx(60.0f);
        FrameLayout.LayoutParams topBarLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
        topBarLayoutParams.topMargin = BarHeightUtils.getStatusBarHeight();
        mTopBar.setBackgroundColor(0xFFF2F3F8);
        titleBarContainer.addView(this.mTopBar, topBarLayoutParams);

        FrameLayout.LayoutParams lp_ocr1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.mViewPager = new NonSlidableViewPager(getContext());
        // The pager starts below the status bar plus the 60dp top bar, so its pages never slide
        // under the top bar. Example at density 3: 72px + 180px = 252px.
        lp_ocr1.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(60.0f);
        titleBarContainer.addView(this.mViewPager, lp_ocr1);
        // The provider has two pages: index 0 builds the image tab and every other index builds
        // the word tab. Both builders return their cached layout after the first call, so
        // switching pages reuses the same views.
        this.mViewPager.setViewProvider(new NonSlidableViewPager.ViewProvider() {
            @Override
            public View getView(int i) {
                if (i == TAB_INDEX_PIC) {
                    return createOrGetPicTabLayout(activity);
                } else {
                    return createOrGetWordTabLayout(activity);
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        // The image tab is built eagerly because observeViewModel, destroy and others use its
        // views (image pager, tool bar, bottom bars) without null checks. The word tab waits until
        // the pager first asks for page 1.
        createOrGetPicTabLayout(activity);
        getLayerContainer().addView(titleBarContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Created up front only when the shadow flag is on; otherwise mTransContainerView stays
        // null.
        if (mEditContext.isShadowVisible()) {
            getOrCreateTransContainerView();
        }
        mPopTipsView = new PaperPopTipsView(getContext());
        FrameLayout.LayoutParams popTipsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        popTipsLayoutParams.gravity = Gravity.BOTTOM;
        getLayerContainer().addView(mPopTipsView, popTipsLayoutParams);

        mBottomToastView = new CyleRioToastView(activity);
        mBottomToastView.setTextColor(Color.WHITE);
        mBottomToastView.setTextSize(14);
        mBottomToastView.setMaxLines(2);
        mBottomToastView.setGravity(Gravity.CENTER);

        int radius = DimenUtil.dpToPx(12f);
        mBottomToastView.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xCC000000));
        mBottomToastView.setPadding(DimenUtil.dpToPx(14), DimenUtil.dpToPx(12), DimenUtil.dpToPx(14), DimenUtil.dpToPx(12));
        FrameLayout.LayoutParams toastLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The bottom toast floats 230dp above the bottom edge, over the tool rows. The center
        // toast uses CENTER gravity, where its 50dp bottom margin only shifts it upward, by 150px
        // at density 3.
        toastLayoutParams.bottomMargin = DimenUtil.dpToPx(230f);
        toastLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mBottomToastView.setVisibility(View.GONE);
        getLayerContainer().addView(mBottomToastView, toastLayoutParams);

        mCenterToastView = new CyleRioToastView(activity);
        mCenterToastView.setTextColor(Color.WHITE);
        mCenterToastView.setTextSize(14);
        mCenterToastView.setMaxLines(2);
        mCenterToastView.setGravity(Gravity.CENTER);

        radius = DimenUtil.dpToPx(12f);
        mCenterToastView.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xCC000000));
        mCenterToastView.setPadding(DimenUtil.dpToPx(14), DimenUtil.dpToPx(12), DimenUtil.dpToPx(14), DimenUtil.dpToPx(12));
        FrameLayout.LayoutParams centerToastLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centerToastLayoutParams.bottomMargin = DimenUtil.dpToPx(50f);
        centerToastLayoutParams.gravity = Gravity.CENTER;
        mCenterToastView.setVisibility(View.GONE);
        getLayerContainer().addView(mCenterToastView, centerToastLayoutParams);

        // The pop layer is added after the toasts, so guides and pop menus placed in it cover
        // them. The loading views follow and cover everything else.
        getLayerContainer().addView(mPopLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mLoadingView = new CameraLoadingView(activity);
        mLoadingView.setBottomPadding(DimenUtil.dpToPx(80.0f));
        mLoadingView.setVisibility(View.GONE);

        mProcessLoadingView = new CameraProcessLoadingView(getContext());
        mProcessLoadingView.setBottomPadding(DimenUtil.dpToPx(80.0f));
        mProcessLoadingView.setVisibility(View.GONE);

        // The retry loading view follows the retry store for the lifecycle owner's lifetime and
        // starts hidden, like the other two loading views.
        mRetryProgressLoading = new RetryProgressLoadingView(getContext(), mEditContext.getLifecycleOwner(), mViewModel.getRetryStore());
        mRetryProgressLoading.setVisibility(View.GONE);

        getLayerContainer().addView(mLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        getLayerContainer().addView(mProcessLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        getLayerContainer().addView(mRetryProgressLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Preloading only creates and configures the web view; the URL is loaded later by
        // loadWordTabWebView, when the word tab layout is built.
        if (EditResultManager.isWordTabPreloadEnabled()) {
            createOrGetWebView();
        }
    }

    /**
     * 创建或获取 图片 tab
     */
    private View createOrGetPicTabLayout(Context context) {
        // Returns the cached image tab when it exists. The first call builds a ContainerLayer
        // holding a vertical column: top tip, image pager taking the spare height, preview action
        // bar, sub-bottom anchor and the tool row. It also adds two overlays: the custom bottom
        // panel at the bottom and the banner anchored above the preview action bar.
        if (mPicTabLayout != null) {
            return mPicTabLayout;
        }
        ContainerLayer root = new ContainerLayer(context);
        LinearLayout layer = new LinearLayout(context);
        root.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setBackgroundColor(0xFFF2F3F8);
        // Cached before the children are built, so any call made while they are being built
        // returns this root instead of building a second tab.
        mPicTabLayout = root;
        TopPopTipsVModel topPopTipsViewModel = mViewModel.getTopPopTips();
        View topTip = createAndAddOcrTopTipViewTo(layer, topPopTipsViewModel);
        this.mTopTip = topTip;
        // The tip starts hidden, and nothing else in this class makes mTopTip visible.
        topTip.setVisibility(View.GONE);
        mPageViewCreator = new PageViewCreator(context, mEditContext, mViewModel);
        this.mImageViewPreview = new ImageViewPager<>(context, mEditContext);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imgParams.weight = 1;
        // Weight 1 lets the image pager take the height left over after the wrap-content rows
        // below it.
        imgParams.topMargin = DimenUtil.dpToPx(5.0f);

        layer.addView(mImageViewPreview, imgParams);

        createPreviewActionBarAndAddTo(getContext(), layer);

        // The anchor layer puts the sub-bottom bar (level-2, filter and translate panels) and the
        // feedback view in one spot, so the feedback view can stand in for the panels when the
        // current page is empty.
        FrameLayout anchorLayer = new FrameLayout(getContext());
        layer.addView(anchorLayer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mSubBottomBar = new FrameLayout(context);
        anchorLayer.addView(mSubBottomBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.mFeedbackView = new FilterSelectPanel.FeedbackView(context);
        this.mFeedbackView.setVisibility(View.GONE);
        // The click only posts an event; the observer in observeViewModel reports the stat and
        // opens the feedback page.
        this.mFeedbackView.setOnClickListener(v -> mViewModel.getFeedbackClickEvent().postEvent(null));
        int feedbackRadius = DimenUtil.dpToPx(16);
        this.mFeedbackView.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(feedbackRadius, feedbackRadius, feedbackRadius, feedbackRadius, 0xffffffff));
        FrameLayout.LayoutParams feedbackLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        feedbackLayoutParams.leftMargin = DimenUtil.dpToPx(12);
        feedbackLayoutParams.rightMargin = DimenUtil.dpToPx(12);
        feedbackLayoutParams.gravity = Gravity.BOTTOM;
        anchorLayer.addView(this.mFeedbackView, feedbackLayoutParams);
        // The filter panel exists only when erase is enabled, which is why every other use of
        // mFilterSelectView checks for null.
        if (mEditContext.isEraseEnabled()) {
            getOrCreateFilterPanel();
        }
        createAndAddBottomBarTo(context, layer);
        // Starts as type NULL, which means no custom panel. showBottomPanel later switches the
        // type and hides or restores the normal bars.
        mCustomBottomPanel = new CustomBottomPanel(context);
        FrameLayout.LayoutParams bottomPanelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomPanelLayoutParams.gravity = Gravity.BOTTOM;
        mCustomBottomPanel.setType(BottomPanel.Type.NULL);
        root.addView(mCustomBottomPanel, bottomPanelLayoutParams);
        // Has to come after createPreviewActionBarAndAddTo, because the banner is anchored to
        // mPreviewActionBar.
        createAndAddPaperBannerViewTo(getContext(), mPreviewActionBar, root);
        return mPicTabLayout;
    }

    /**
     * Inflates the tip without attaching it (attachToRoot false), so its params from the layout
     * file can be adjusted before it is added to the column.
     */
    private View createAndAddOcrTopTipViewTo(LinearLayout layer, TopPopTipsVModel topPopTipsViewModel) {
        View topTip = LayoutInflater.from(getContext()).inflate(R.layout.camera_ocr_edit_top_tip, layer, false);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) topTip.getLayoutParams();
        if (marginLayoutParams != null) {
            marginLayoutParams.leftMargin = DimenUtil.dpToPx(15.0f);
        }
        topTip.setLayoutParams(marginLayoutParams);
        TextView topTipText = (TextView) topTip.findViewById(R.id.top_tip_text);
        // Empty texts do not replace the current text, so the last non-empty one stays. The text
        // view is set to GONE on every update.
        topPopTipsViewModel.getTipText().observe(mEditContext.getLifecycleOwner(), text -> {
            if (!TextUtils.isEmpty(text)) {
                topTipText.setText(text);
            }
            topTipText.setVisibility(View.GONE);
        });
        layer.addView(topTip);
        return topTip;
    }

    /**
     * Returns the cached page 1 layout when it exists. The first call builds a vertical column
     * whose one weighted child is a frame holding the word web view, with the skeleton page and,
     * after a failed load, the error view on top. Building it is also what starts loading the word
     * page.
     */
    private View createOrGetWordTabLayout(Context context) {
        if (mWordTabLayout != null) {
            return mWordTabLayout;
        }
        WordTabLoadTracer.markCreateStart();
        mWordTabLayout = new LinearLayout(context);
        mWordTabLayout.setOrientation(LinearLayout.VERTICAL);
        createOrGetWebView();
        // loadWordTabWebView measures the window and the top bar's position to build the URL, so
        // the page receives a real viewport size only when the window has already been laid out.
        loadWordTabWebView();
        mWebViewContainer = new FrameLayout(context);
        mWebViewContainer.addView(mWebView);
        // The skeleton is added only when the loaded flag is exactly FALSE. With TRUE (already
        // finished) or null (never set), the web view shows directly.
        if (mViewModel.getWebPageLoaded().getValue() == Boolean.FALSE) {
            mWordTabSkeletonPage = new WordTabSkeletonPage(getContext());
            mWebViewContainer.addView(mWordTabSkeletonPage);
        }
        // If the web client already marked the load as failed, the error view is added now.
        // showLoadErrorView needs mWebViewContainer, which did not exist when the failure was
        // reported.
        if (mLoadError) {
            showLoadErrorView();
        }
        LinearLayout.LayoutParams webLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        webLayoutParam.weight = 1;
        mWordTabLayout.addView(mWebViewContainer, webLayoutParam);
        return mWordTabLayout;
    }

    /**
     * 加载词tab 的 网页
     */
    private void loadWordTabWebView() {
        // Runs at most once: it needs the web view and sets mHasLoad before loading. The
        // sub-business type for the load-start stat defaults to the business id and is overridden
        // by the format type: 1 gives "pictureword", 2 gives "table" and 3 gives "pdf", while 0 or
        // null keep the business id.
        if (mWebView != null
                && !mHasLoad) {
            if (mEditContext.getPageController() != null) {
                String subBizType = mEditContext.getBizId();
                if (mViewModel != null) {
                    if (mViewModel.getFormatTypeLive() != null) {
                        Integer type = mViewModel.getFormatTypeLive().getValue();
                        if (type != null) {
                            if (type == TAB_INDEX_WORD) {
                                subBizType = "pictureword";
                            } else if (type == TAB_INDEX_EXCEL) {
                                subBizType = "table";
                            } else if (type == TAB_INDEX_PDF) {
                                subBizType = "pdf";
                            }
                        }
                    }
                }
                mEditContext.getPageController().statWebLoadStart(mEditContext.getBizId(), subBizType, mEditContext.getFileCount());
            }
            // Clears any earlier failure, so handlePageFinished can mark this load as loaded.
            mLoadError = false;
            mHasLoad = true;
            mEditContext.getSessionId();
            List<PaperImagePreviewViewModel<PaperResultPage>> data = mViewModel.getPaperPages();
            int picCount = 0;
            if (data != null) {
                picCount = data.size();
            }
            String url = getWordTabUrl();
            // The injector is handed the URL about to load, so it has to run before loadUrl.
            mJsT0Injector.inject(null, mWebView, url);
            mWebView.loadUrl(url);
            // Start timestamps for the word tab trace and the page-ready report; the result of the
            // tracer's record call replaces the stored start time.
            WordTabLoadTracer.sWebLoadStartTime = WordTabLoadTracer.record(WordTabLoadTracer.sWebLoadStartTime, "sWebLoadStartTime");
            PageReadyTimeReporter.startTime = System.currentTimeMillis();
        }
    }

    /**
     * Builds a 46dp row. The scrollable tool tab bar takes the free width (weight 1), with a 16dp
     * shadow image over its end edge. It is followed by a fixed 46dp all-tools button with 3dp and
     * 5dp side margins.
     */
    private void createAndAddBottomBarTo(Context context, LinearLayout layer) {
        mBottomBar = new LinearLayout(getContext());
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46.0f));
        bottomLayoutParams.bottomMargin = DimenUtil.dpToPx(8.0f);
        layer.addView(mBottomBar, bottomLayoutParams);
        FrameLayout bottomBarWrapper = new FrameLayout(getContext());
        mToolBar = createAndInitToolBarFor(getContext(), mEditContext);
        bottomBarWrapper.addView(mToolBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView shadowIv = new ImageView(getContext());
        shadowIv.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_edit_shadow));
        FrameLayout.LayoutParams effectLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16.0f), FrameLayout.LayoutParams.MATCH_PARENT);
        effectLayoutParams.gravity = Gravity.END;
        bottomBarWrapper.addView(shadowIv, effectLayoutParams);
        mBottomBar.addView(bottomBarWrapper, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        mAllToolsContainerView = new FrameLayout(getContext());
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(46f), DimenUtil.dpToPx(46f));
        actionParams.gravity = Gravity.CENTER;
        actionParams.leftMargin = DimenUtil.dpToPx(3);
        actionParams.rightMargin = DimenUtil.dpToPx(5);
        mBottomBar.addView(mAllToolsContainerView, actionParams);

        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.icon_paper_all_tools);
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        iconLayoutParams.gravity = Gravity.CENTER;
        mAllToolsContainerView.addView(iconView, iconLayoutParams);
        mAllToolsContainerView.setOnClickListener(new CyleRioClickListener(this));
    }

    /**
     * Builds a new dialog on each call and keeps the latest in mAllToolsDialog, which
     * onBackPressed dismisses first. A chosen item runs the same action as a level-2 panel item,
     * with true as the third argument.
     */
    void showAllToolsDialog() {
        mAllToolsDialog = new SKPaperAllToolsDialog(getContext(), this, mViewModel, mEditContext);
        mAllToolsDialog.setOnItemClickListener(item -> Level2BottomPanel.applyItemAction(item, mViewModel, true));
        mAllToolsDialog.showDialog(null);
        CyleRioStat.reportNewTabClick(mEditContext, "all_function");
    }

    /**
     * Static accessor for helper classes; it returns null before the word web view exists.
     */
    static WebViewWrapper getWebView(CyleRioWindow window) {
        return window.mWebView;
    }

    /**
     * 创建并初始化创建的 word tab 的 webview
     */
    private WebViewWrapper createOrGetWebView() {
        // Returns the existing word web view when there is one. A new one is made with font size,
        // fast scroll, user agent and tap-scroll plugins and with the window id as its JS callback
        // id. It then receives this window's web clients, a custom text-selection menu and
        // long-press handling.
        if (mWebView != null) {
            return mWebView;
        }
        PluginConfig config = new PluginConfig();
        config.addPlugins(FontSizePlugin.class, FastScrollPlugin.class, UserAgentPlugin.class, TapScrollPagePlugin.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("sync", false);
        params.put("jsCallbackID", getID());
        params.put("config", config);
        params.put("backgroundColor", Color.WHITE);
        params.put("onWebViewCreatedListener", new WebViewWrapper.WebViewLifecycleListener() {
            @Override
            public void onWebViewImplCreated(WebViewImpl webView) {
            }

            @Override
            public void onWebViewCreated(WebViewWrapper webView) {
                webView.getBrowserWebView().setBackgroundColor(0xFFF2F3F8);
            }
        });
        CompassWebViewFactory.getInstance();
        CompassWebView compassWebView = new CompassWebView(getContext(), params);
        compassWebView.setClient(new CompassWebViewClient());
        // Every later use of the word tab goes through this cast wrapper rather than the factory's
        // view object.
        mWebView = (WebViewWrapper) compassWebView.getView();
        mWebView.setWebViewCallback(new EditWindowWebClients(this, mWebView));
        // Search and share report that they handled the action (true), the share item is hidden
        // and a custom menu is requested, so the engine's default selection actions do not run.
        mWebView.setTextSelectionClient(new TextSelectionExtension.TextSelectionClient() {
            @Override
            public void showSelectionMenu(boolean isFolded) {
            }

            @Override
            public boolean onSearchClicked(String query) {
                return true;
            }

            @Override
            public boolean onShareClicked(String content) {
                return true;
            }

            @Override
            public boolean shouldShowShareItem() {
                return false;
            }

            @Override
            public boolean needCustomMenu() {
                return true;
            }

            @Override
            public void onUpdateMenuPosition(Point point, Point point1, Rect rect, Rect rect1) {
            }
        });
        // Returning true consumes every long press. Only when the hit test type is 9 is a
        // CyleRioRunnable posted to queue 2, after a CMS delay that defaults to 100 ms.
        mWebView.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mWebView.getHitTestResult();
                if (result != null && result.getType() == 9) {
                    long delay = CmsConfig.getLong("cms_select_text_delay_ms", 100L);
                    ThreadManager.postDelayed(2, new CyleRioRunnable(CyleRioWindow.this), delay);
                }
                return true;
            }
        });
        // The settings object may be null, so the long-press menu is disabled only when it exists.
        if (mWebView.getWebViewSetting() != null) {
            mWebView.getWebViewSetting().setLongPressMenuEnabled(false);
        }
        mWebView.setBackgroundColor(0xFFF2F3F8);
        return mWebView;
    }


    /**
     * Fades the filter panel to alpha 0 while shifting it by the given offset over 300 ms, then
     * makes it INVISIBLE so it keeps its layout space. The listener stays attached to the panel's
     * animator, which is why the show paths call setListener(null) before starting.
     */
    private void hideFilterSelectView(int targetTranslateOffset) {
        if (mFilterSelectView == null) {
            return;
        }
        mFilterSelectView.animate().cancel();
        mFilterSelectView.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFilterSelectView.setVisibility(View.INVISIBLE);
            }
        });
        mFilterSelectView.animate().alpha(0f).translationY(targetTranslateOffset).setDuration(300).start();
    }

    /**
     * Example: one page with no tip sets the indicator to GONE, while three pages make it VISIBLE
     * and report a turn-pages stat on every call that finds it visible. The filter panel's
     * apply-to-all option follows the same page count.
     */
    private void updateIndicatorVisibility(final int imageSize) {
        if (mEditContext.isTipVisible() || imageSize > 1) {
            mIndicator.setVisibility(View.VISIBLE);
            CyleRioStat.reportTurnPagesShow(mEditContext.buildBaseParams());
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        if (mFilterSelectView != null) {
            mFilterSelectView.updateApplyAllVisibility(imageSize);
        }
    }

    /**
     * The index arrives as the string the web page returned. A null or non-numeric value throws,
     * the exception is swallowed and the image index stays unchanged.
     */
    private void onPicTabPageChanged(String index) {
        try {
            int i = Integer.valueOf(index);
            mImageViewPreview.setImageIndex(i);
        } catch (Exception e) {

        }
    }

    /**
     * Sends the picture edit web view behind everything: it is removed and re-added at index 0,
     * the bottom of the layer container, so every other layer covers it again. This runs at once
     * on the main thread and is posted to queue 2 from any other thread.
     */
    private void bringPicEditViewToFront() {
        Runnable o = new Runnable() {
            @Override
            public void run() {
                if (mPicEditWebView != null) {
                    getLayerContainer().removeView(mPicEditWebView.getWebView());
                    getLayerContainer().addView(mPicEditWebView.getWebView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    getLayerContainer().requestLayout();
                }
            }
        };
        if (ThreadManager.isMainThread()) {
            o.run();
        } else {
            ThreadManager.post(2, o);
        }
    }

    /**
     * Same as for the picture edit view: the OCR edit web view goes back to index 0 below all
     * other layers, either directly on the main thread or through queue 2.
     */
    private void bringOcrEditViewToFront() {
        Runnable o = new Runnable() {
            @Override
            public void run() {
                if (mOcrEditWebView != null) {
                    getLayerContainer().removeView(mOcrEditWebView.getWebView());
                    getLayerContainer().addView(mOcrEditWebView.getWebView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    getLayerContainer().requestLayout();
                }
            }
        };
        if (ThreadManager.isMainThread()) {
            o.run();
        } else {
            ThreadManager.post(2, o);
        }
    }

    /**
     * bringToFront makes the picture edit web view the last child, above all other layers, which
     * is how the edit page is shown. backFromPdfEdit treats "last child" as "open".
     */
    private void showPicEditOriginView() {
        Runnable o = () -> {
            if (mPicEditWebView != null) {
                mPicEditWebView.getWebView().bringToFront();
                mPicEditWebView.getWebView().getParent().requestLayout();
            }
        };
        if (ThreadManager.isMainThread()) {
            o.run();
        } else {
            ThreadManager.post(2, o);
        }
    }

    /**
     * Before raising the OCR web view above all layers and dismissing the OCR pop menu, this
     * records the OCR edit state for the current page's id, together with whether a dialog should
     * show.
     */
    private void showOcrEditWebView(boolean showDialog) {
        Runnable o = () -> {
            if (mOcrEditWebView != null) {
                PaperImagePreviewViewModel<PaperResultPage> vm = mViewModel.getCurrentPaperPage();
                if (vm != null && vm.getPageInfo() != null) {
                    OcrEditStateHolder.get(vm.getPageInfo().getId()).update(true, showDialog);
                }
                mOcrEditWebView.getWebView().bringToFront();
                mOcrEditWebView.getWebView().getParent().requestLayout();
                OCRPopLayerManager.getInstance().dismissMenu();
            }
        };
        if (ThreadManager.isMainThread()) {
            o.run();
        } else {
            ThreadManager.post(2, o);
        }
    }

    /**
     * Adds the 404 animation over the word page once. It needs the web container and does nothing
     * when an error view already exists, so repeated failures send the failed-load stat only once.
     */
    private void showLoadErrorView() {
        if (mWebViewContainer != null && mErrorAnimView == null) {
            mErrorAnimView = new LottieEmptyView(getContext());
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            mErrorAnimView.setLottieAnimation("lottie/404/data.json", "lottie/404/day/images",
                    "lottie/404/data.json", "lottie/404/day/images", width, height);
            mErrorAnimView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_404));
            mWebViewContainer.addView(mErrorAnimView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (mEditContext.getPageController() != null) {
                // 统计下这个状态
                mEditContext.getPageController().statWebLoadResult(mEditContext.getBizId(), false);
            }
        }
    }


    /**
     * 创建二级面板并添加到 mSubBottomBar 中
     */
    private Level2BottomPanel createLevel2BottomPanel() {
        // A new panel starts invisible, 20dp low and fully transparent, which is the state the
        // show animations start from. It is bound to the current page when one exists.
        Level2BottomPanel panel = new Level2BottomPanel(getContext(), mEditContext, mViewModel);
        panel.setVisibility(View.INVISIBLE);
        panel.setTranslationY(DimenUtil.dpToPx(20));
        panel.setAlpha(0f);
        BasePreviewViewModel<PaperResultPage> context = mViewModel.getCurrentItem();
        if (context != null) {
            panel.bindPreviewState(context);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mSubBottomBar.addView(panel, layoutParams);
        return panel;
    }

    /**
     * Lays out the preview action row. With export enabled, undo/redo sits bottom-left, and the
     * page indicator is always centered. With erase enabled, the compare view goes bottom-left
     * after undo/redo and a continue-add view goes bottom-right. Without erase, the compare view
     * takes the right side and there is no continue-add view.
     */
    private void createPreviewActionBarAndAddTo(Context context, LinearLayout layer) {
        mPreviewActionBar = new FrameLayout(context);
        LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionLayoutParams.gravity = Gravity.BOTTOM;
        layer.addView(mPreviewActionBar, actionLayoutParams);
        if (mEditContext.isExportEnabled()) {
            mUndoRedoView = new UndoRedoView(context, mEditContext, mViewModel);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(56f), FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DimenUtil.dpToPx(12f);
            lp.leftMargin = DimenUtil.dpToPx(12f);
            lp.bottomMargin = DimenUtil.dpToPx(12f);
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            mPreviewActionBar.addView(mUndoRedoView, lp);
        }
        mIndicator = new PageSwitchIndicator(context, mEditContext, mViewModel);
        FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(92.0f), FrameLayout.LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.topMargin = DimenUtil.dpToPx(12.0f);
        indicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        indicatorLayoutParams.bottomMargin = DimenUtil.dpToPx(12.0f);
        mPreviewActionBar.addView(mIndicator, indicatorLayoutParams);
        if (mEditContext.isEraseEnabled()) {
            mCompareView = new CompareView(context, mViewModel);
            // The compare view supplies its own FrameLayout params; they are cast and edited in
            // place before it is added.
            FrameLayout.LayoutParams compareViewLp = (FrameLayout.LayoutParams) mCompareView.getLayoutParams();
            compareViewLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            compareViewLp.bottomMargin = DimenUtil.dpToPx(10f);
            compareViewLp.leftMargin = DimenUtil.dpToPx(mEditContext.isExportEnabled() ? 86f : 12f);
            mPreviewActionBar.addView(mCompareView, compareViewLp);
            mContinueAddView = new ContinueAddView(context, mViewModel);
            FrameLayout.LayoutParams continueAddViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24.0f));
            continueAddViewLp.bottomMargin = DimenUtil.dpToPx(12.0f);
            continueAddViewLp.rightMargin = DimenUtil.dpToPx(12.0f);
            continueAddViewLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            mPreviewActionBar.addView(mContinueAddView, continueAddViewLp);
        } else {
            mCompareView = new CompareView(context, mViewModel);
            FrameLayout.LayoutParams compareViewLp = (FrameLayout.LayoutParams) mCompareView.getLayoutParams();
            compareViewLp.topMargin = DimenUtil.dpToPx(12f);
            compareViewLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            compareViewLp.bottomMargin = DimenUtil.dpToPx(12f);
            compareViewLp.rightMargin = DimenUtil.dpToPx(12f);
            mPreviewActionBar.addView(mCompareView, compareViewLp);
        }
        // mContinueAddView is null without erase, hence the check.
        if (mEditContext.isFilterTipShown() && mContinueAddView != null) {
            mContinueAddView.setVisibility(View.GONE);
        }
        // Added last, so at the shared bottom-left corner the privacy banner draws over the
        // undo/redo or compare view.
        PrivacyBannerView privacyBannerView = new PrivacyBannerView(context, mEditContext, mViewModel);
        FrameLayout.LayoutParams privacyViewParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(100), DimenUtil.dpToPx(24));
        privacyViewParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        privacyViewParams.bottomMargin = DimenUtil.dpToPx(8);
        privacyViewParams.leftMargin = DimenUtil.dpToPx(12);
        mPreviewActionBar.addView(privacyBannerView.getBannerView(), privacyViewParams);
    }

    /**
     * Built only once. The new panel starts INVISIBLE in the sub-bottom bar, holding the filter
     * store's tabs, with the current filter type preselected by its index.
     */
    private void getOrCreateFilterPanel() {
        if (mFilterSelectView == null) {
            mFilterSelectView = new FilterSelectPanel(getContext(), mViewModel, mPopLayer);
            mFilterSelectView.setVisibility(View.INVISIBLE);
            List<FilterItem> filterItems = mEditContext.getFilterStore().getTabs();
            mFilterSelectView.updateFilterList(filterItems, mEditContext.getFilterStore().indexOfTab(mEditContext.getFilterStore().getCurrentType()));
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.BOTTOM;
            mSubBottomBar.addView(mFilterSelectView, fl);
        }
    }


    /**
     * Tab clicks are dispatched by the tab's subtitle. "suggest" and "filter" post their click
     * events. "translate" toggles translation, unless offline mode is TRUE, in which case the
     * previous tab is reselected and a bottom toast explains why. "normal" posts the tab only when
     * it has sub-items. In the other direction, the view model can select tabs, force the filter
     * tab and replace the tab list.
     */
    private ToolTabBar createAndInitToolBarFor(Context activity, CyleRioContext editContext) {
        ToolTabBar ocrToolTabBar = new ToolTabBar(activity, editContext.getToolTab(), false);
        ocrToolTabBar.setOnTabSelectedListener(barTabData -> {
            String action = barTabData.getSubtitle();
            // Clicks are not reported while mFirstShowShowPanel is still true, that is, until the
            // first panel has been shown.
            if (!mFirstShowShowPanel) {
                CyleRioStat.reportNewTabClick(mEditContext, CyleRioStat.toolTabName(barTabData.getAction()));
            }
            if (StringUtils2.isEqual("suggest", action)) {
                mViewModel.getSuggestTabClickEvent().postEvent(null);
            } else if (StringUtils2.isEqual("filter", action)) {
                mViewModel.getFilterTabClickEvent().postEvent(null);
            } else if (StringUtils2.isEqual("translate", action)) {
                Object offline = mViewModel.getOfflineMode().getValue();
                if (offline == Boolean.TRUE) {
                    ocrToolTabBar.selectTab(ocrToolTabBar.getLastSelectItem());
                    mViewModel.getBottomToastEvent().setEvent("离线模式暂不支持翻译功能");
                } else {
                    mViewModel.getTranslateToggle().postEvent(Boolean.TRUE);
                }
            } else if (StringUtils2.isEqual("normal", action)) {
                List<Level2BottomPanel.ItemData> data = barTabData.getSubItems();
                if (data != null && !data.isEmpty()) {
                    mViewModel.getToolTabClickEvent().postEvent(barTabData);
                }
            }
        });
        ocrToolTabBar.getTabListView().addOnScrollListener(new TabScrollListener(this, ocrToolTabBar));
        // 与 ViewModel 的 事件接收挂起
        mViewModel.getToolTabSelect().observeEvent(mEditContext.getLifecycleOwner(), itemEnum -> {
            ocrToolTabBar.selectTab(itemEnum);
        });
        mViewModel.getSelectFilterTabEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> {
            ocrToolTabBar.selectTab(ToolTabItemEnum.ITEM_FILTER);
            if (mFilterSelectView != null) {
                mFilterSelectView.selectCurrentFilter();
            }
        });
        mViewModel.getToolTabUpdateEvent().observeEvent(mEditContext.getLifecycleOwner(), new TabSelectionObserver(this, ocrToolTabBar));
        mViewModel.getToolTabsLive().observe(mEditContext.getLifecycleOwner(),
                list -> ocrToolTabBar.setTabItemList(list));
        return ocrToolTabBar;
    }

    /**
     * A frame that first lays out normally, then places one anchored child so that its bottom edge
     * sits offset pixels below the anchor's top. Example: anchor top 1500, child height 200 and
     * offset 45 give a child from 1345 to 1545, overlapping the anchor by 45. Only one anchored
     * view is kept, and a second call replaces it.
     */
    public static class ContainerLayer extends FrameLayout {

        private View contentView;
        private View anchorView;
        private int anchorOffset;

        public ContainerLayer(@NonNull Context context) {
            super(context);
        }

        public void addAnchoredView(View contentView, View anchorView, FrameLayout.LayoutParams layoutParams, int offset) {
            this.contentView = contentView;
            this.anchorView = anchorView;
            anchorOffset = offset;
            addView(contentView, layoutParams);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The anchor's top is measured in its own parent's coordinates. In the image tab that
            // parent is the full-size column at the root's origin, so the values line up. The
            // child keeps the horizontal position it got from normal layout.
            if (contentView != null && contentView.getVisibility() != GONE) {
                // 贴在锚点 View 的上方
                int contentViewTop = anchorView.getTop() - contentView.getMeasuredHeight() + anchorOffset;
                contentView.layout(contentView.getLeft(), contentViewTop, contentView.getRight(), contentViewTop + contentView.getMeasuredHeight());
            }
        }
    }

    /**
     * Creates the picture edit web view, without init or select events; it serves both the picture
     * and the PDF edit URLs. It is added at index 0, below everything.
     */
    private void getOrCreatePdfEditView() {
        if (mPicEditWebView == null) {
            mPicEditWebView = WebViewFactory.INSTANCE.createWebView(getID(), getContext(),
                    null, null, mViewModel.getPicEditCloseEvent(),
                    mViewModel.getPicEditUrlEvent(), mViewModel.getPicEditBarShown());
            getLayerContainer().addView(mPicEditWebView.getWebView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Built only once; the container is added hidden, straight to the layer container and above
     * the title container.
     */
    private void getOrCreateTransContainerView() {
        if (mTransContainerView == null) {
            mTransContainerView = new PaperTransLangContainerView(getContext(), mViewModel.getLangModel());
            mTransContainerView.setVisibility(View.GONE);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.BOTTOM;
            getLayerContainer().addView(mTransContainerView, fl);
        }
    }

    /**
     * Built only once: a 112dp-high panel, inset 12dp on each side, in the sub-bottom bar. It
     * stays hidden until setTranslatePanelVisibility shows it.
     */
    private void getOrCreateTranslatePanel() {
        if (mTranslatePanelView == null) {
            mTranslatePanelView = new TranslatePanelView(getContext(), mViewModel);
            mTranslatePanelView.setVisibility(View.GONE);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(112));
            fl.leftMargin = DimenUtil.dpToPx(12);
            fl.rightMargin = DimenUtil.dpToPx(12);
            fl.gravity = Gravity.BOTTOM;
            mSubBottomBar.addView(mTranslatePanelView, fl);
        }
    }

    /**
     * Builds the word page URL. The viewport height is the window height minus the top bar's
     * bottom, e.g. 2400 − 90 − 180 = 2130px; it is sent in dp together with the width and the
     * current page index. The sub-business type is the entry parameter when it is supported as it
     * is, else its asset mapping, else a value chosen from the business id, else "wordtab".
     */
    private String getWordTabUrl() {
        int windowWidth = getMeasuredWidth();
        int[] topBarLocation = new int[2];
        mTopBar.getLocationInWindow(topBarLocation);
        int windowHeight = getMeasuredHeight() - topBarLocation[1] - mTopBar.getMeasuredHeight();
        String bizType = mEditContext.getBizId();
        String subBizType = mEditContext.getParam(CameraParamKeys.ENTRY, "");
        // A supported entry is kept unchanged, hence the empty branch.
        if (!TextUtils.isEmpty(subBizType) && WordEntryChecker.isSupported(subBizType)) {

        } else if (!TextUtils.isEmpty(subBizType) && !StringUtils2.isEmpty(EditFilterHelper.getEntryAssetValue(subBizType))) {
            subBizType = EditFilterHelper.getEntryAssetValue(subBizType);
        } else if (StringUtils2.isEqual(bizType, "table")) {
            subBizType = InnerWordEntry.ENTRY_EXCEL_TAB.getValue();
        } else if (StringUtils2.isEqualIgnoreCase(bizType, "pictureword")) {
            subBizType = InnerWordEntry.ENTRY_PICTURE_WORD.getValue();
        } else if (StringUtils2.isEqualIgnoreCase(bizType, "ocrtranslate")) {
            subBizType = InnerWordEntry.ENTRY_FROM_TRANSLATE.getValue();
        } else if (StringUtils2.isEqual(bizType, "pdf")) {
            subBizType = InnerWordEntry.ENTRY_PDF_TAB.getValue();
        } else {
            subBizType = "wordtab";
        }
        String url = UpdateResultNode.buildResultUrl("pictureword", subBizType) + "&curPageIndex=" + mViewModel.getCurrentIndex().getValue() +
                "&windowWidth=" + ResourceUtil.convertPixelToDip(windowWidth)
                + "&windowHeight=" + ResourceUtil.convertPixelToDip(windowHeight);
        // page_version and, when present, the controller's trace id are added through URLUtil with
        // true as the last argument.
        url = URLUtil.addParam(url, "page_version", "v2", true);
        if (mEditContext.getPageController() != null) {
            String traceId = mEditContext.getPageController().getTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                url = URLUtil.addParam(url, "trace_id", traceId, true);
            }
        }
        // A non-empty host setting replaces the scheme and host of the built URL, so the setting
        // has to carry its own scheme. The http and https forms are both tried.
        String host = SettingFlags.getString("camera_word_url_host", "");
        if (!TextUtils.isEmpty(host)) {
            String curHost = URLUtil.getHost(url);
            url = url.replaceFirst("http://" + curHost, host);
            url = url.replaceFirst("https://" + curHost, host);
        }
        return url;
    }

    /**
     * Fades out every visible level-2 panel except the given one over 300 ms (to alpha 0, 20dp
     * down) and sets it GONE at the end. mSwitchToFilterAnimRunning is cleared when any of these
     * animations ends or is cancelled, or at once when none was visible.
     */
    private void hideOtherLevel2Panels(Level2BottomPanel exception) {
        if (mLevel2BottomPanelMap == null) {
            mSwitchToFilterAnimRunning = false;
            return;
        }
        boolean hasOtherVisible = false;
        for (Level2BottomPanel panel : mLevel2BottomPanelMap.values()) {
            if (exception != null && panel == exception) {
                continue;
            }
            if (panel.getVisibility() == View.VISIBLE) {
                hasOtherVisible = true;
                panel.animate().cancel();
                panel.animate().setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        panel.setVisibility(View.GONE);
                        mSwitchToFilterAnimRunning = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mSwitchToFilterAnimRunning = false;
                    }
                });
                panel.animate().alpha(0f).translationY(DimenUtil.dpToPx(20)).setDuration(300).start();
            }
        }
        if (!hasOtherVisible) {
            mSwitchToFilterAnimRunning = false;
        }
    }

    /**
     * Shows the suggest panel, creating it on first use. If it is already visible with items, only
     * the items are refreshed, with no animation. Otherwise a null list shows a loading
     * placeholder, the panel is revealed (at once the first time, later with a 300 ms fade-up),
     * the other panels hide and the bottom bars move.
     */
    private void updateSuggestPanel() {
        List<Level2BottomPanel.ItemData> list = mViewModel.getBottomPanelItems().getValue();
        Level2BottomPanel panel = mLevel2BottomPanelMap.get(ToolTabItemEnum.ITEM_SUGGEST);
        if (panel == null) {
            panel = createLevel2BottomPanel();
            mLevel2BottomPanelMap.put(ToolTabItemEnum.ITEM_SUGGEST, panel);
        }
        panel.setAiEditEntryVisible(mViewModel.isAiEditEnabled());
        boolean switchAnim = true;
        // An empty list does not take this shortcut, so it goes through the full show path again.
        if (panel.getVisibility() == View.VISIBLE && list != null && !list.isEmpty()) {
            panel.setItems(list, ToolTabItemEnum.ITEM_SUGGEST);
            return;
        }
        if (list == null) {
            panel.showLoadingPlaceholder();
        } else {
            panel.setItems(list, ToolTabItemEnum.ITEM_SUGGEST);
        }
        if (mFirstShowShowPanel) {
            switchAnim = false;
            mFirstShowShowPanel = false;
            panel.setAlpha(1);
            panel.setTranslationY(0);
        } else {
            panel.animate().cancel();
            panel.animate().alpha(1).translationY(0).setListener(null).setDuration(300).start();
            panel.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
        panel.setVisibility(View.VISIBLE);
        hideOtherLevel2Panels(panel);
        animateBottomBarsForPanel(switchAnim);
    }

    /**
     * 推荐面板选中时，按 AI 编辑是否可用同步入口的显示
     */
    private void refreshAiEditEntry() {
        // getLevel2BottomPanel returns the selected tab's panel, which here is the suggest panel.
        // The entry and the bar offsets change only when the AI edit state and the entry's current
        // visibility disagree, so repeated calls with no change do nothing.
        if (isSuggestPanelSelected() && getLevel2BottomPanel() != null) {
            if (mViewModel.isAiEditEnabled() && !getLevel2BottomPanel().isAiEditEntryShow()) {
                animateBottomBarsForPanel(true);
                getLevel2BottomPanel().setAiEditEntryVisible(true);
            } else if (!mViewModel.isAiEditEnabled() && getLevel2BottomPanel().isAiEditEntryShow()) {
                animateBottomBarsForPanel(true);
                getLevel2BottomPanel().setAiEditEntryVisible(false);
            }
        }
    }

    /**
     * Uses the image tab's views directly, so it has to run after the constructor. Page swipes
     * write the current index into the view model, and the index observer then rebinds every view
     * that shows per-page state.
     */
    public void observeViewModel() {
        mImageViewPreview.setOnPageChangeListener((pageIndex) -> {
            mViewModel.getCurrentIndex().setValue(pageIndex);
            // 首次切换tab 切换页面 不进行统计
            if (!mFirstTimeTabChange) {
                PaperImagePreviewViewModel<PaperResultPage> vm = mViewModel.getCurrentPaperPage();
                if (vm != null) {
                    CyleRioStat.reportPictureSwitch(mEditContext.buildBaseParams(), vm.getPageInfo());
                }
            }
            mFirstTimeTabChange = false;
        });

        mViewModel.getNextPageEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> mImageViewPreview.nextPage());

        mViewModel.getPrevPageEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> mImageViewPreview.previousPage());

        mViewModel.getPagesLive().observe(mEditContext.getLifecycleOwner(), list -> {
            /**
             * 同步数据
             */
            mFirstTimeTabChange = true;
            // Falls back to page 0 when no index has been set yet.
            mImageViewPreview.setPageData(list, mViewModel.getCurrentIndex().getValue() != null ? mViewModel.getCurrentIndex().getValue() : 0, mPageViewCreator);
            updateIndicatorVisibility(mViewModel.getPaperPages().size());
            refreshAiEditEntry();
        });
        if (mFilterSelectView != null) {
            mFilterSelectView.bindViewModel();
        }

        // Rebinds everything that shows per-page state. A page of type EmptyImageContext disables
        // the tool bar and the all-tools button and dims both to 0.4. It also shows the feedback
        // view, 112dp high when the filter or translate tab is selected and 80dp otherwise. A real
        // page restores all of these.
        mViewModel.getCurrentIndex().observe(mEditContext.getLifecycleOwner(), index -> {
            BasePreviewViewModel<PaperResultPage> pageViewModel = mViewModel.getCurrentItem();
            if (pageViewModel == null) {
                return;
            }
            mCurrentUIContext = pageViewModel;
            if (mCurrentUIContext instanceof EmptyImageContext) {
                mViewModel.setLastSelectTabItem(mToolBar.getSelectTabItem());
                mToolBar.setClickItemEnable(false);
                mToolBar.setAlpha(0.4f);
                mAllToolsContainerView.setAlpha(0.4f);
                mAllToolsContainerView.setEnabled(false);
                if (mToolBar.getSelectTabItem() == ToolTabItemEnum.ITEM_FILTER || mToolBar.getSelectTabItem() == ToolTabItemEnum.ITEM_TRANSLATE) {
                    mFeedbackView.getLayoutParams().height = DimenUtil.dpToPx(112f);
                } else {
                    mFeedbackView.getLayoutParams().height = DimenUtil.dpToPx(80f);
                }
                mFeedbackView.requestLayout();
                mFeedbackView.setVisibility(View.VISIBLE);
                mViewModel.setEmptyPageShown(true);
            } else {
                // The all-tools button is re-enabled only when leaving an empty page, which a
                // stored last tab item reveals, so an ordinary page-to-page change leaves it
                // alone.
                if (mViewModel.getLastSelectTabItem() != null) {
                    mViewModel.setLastSelectTabItem(null);
                    mAllToolsContainerView.setAlpha(1f);
                    mAllToolsContainerView.setEnabled(true);
                }
                mToolBar.setClickItemEnable(true);
                mToolBar.setAlpha(1f);
                mFeedbackView.setVisibility(View.GONE);
                mViewModel.setEmptyPageShown(false);
            }
            refreshAiEditEntry();
            if (mCompareView != null) {
                mCompareView.bindPageContext(pageViewModel);
            }
            mImageViewPreview.bindPageSource(pageViewModel);
            mIndicator.bindPageSource(pageViewModel);
            if (mFilterSelectView != null) {
                mFilterSelectView.bindPreviewViewModel(pageViewModel);
            }
            if (mUndoRedoView != null) {
                mUndoRedoView.setModel(pageViewModel);
            }
            for (Level2BottomPanel panel : mLevel2BottomPanelMap.values()) {
                panel.bindPreviewState(pageViewModel);
            }
            if (mTranslatePanelView != null) {
                mTranslatePanelView.setImageContext(pageViewModel);
            }
            mViewModel.getBannerPresenter().setCurrentItem(pageViewModel);
            mImageViewPreview.setImageIndex(index);
        });

        mViewModel.getLoadingLive().observe(mEditContext.getLifecycleOwner(), loading -> {
            if (loading == Boolean.TRUE) {
                mLoadingView.show();
            } else {
                mLoadingView.hide();
            }
        });

        mViewModel.getLoadingText().observe(mEditContext.getLifecycleOwner(), mLoadingView::setLoadingText);

        mViewModel.getFeedbackClickEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> {
            CyleRioStat.reportLastPageOpinionClick(mEditContext.buildBaseParams());
            FeedbackPageLauncher.openFeedbackPage();
        });

        // A null URL is ignored. An empty one only raises the picture edit view without loading
        // anything, while a non-empty one is also injected and loaded.
        mViewModel.getPicEditUrlEvent().observeEvent(mEditContext.getLifecycleOwner(), url -> {
            if (url == null) {
                return;
            }
            getOrCreatePdfEditView();
            showPicEditOriginView();
            if (!StringUtils2.isEmpty(url)) {
                mPicEditWebView.getInjector().inject(null, mPicEditWebView.getWebView(), url);
                mPicEditWebView.getWebView().loadUrl(url);
            }
        });
        // PDF URLs load into the same web view but do not raise it.
        mViewModel.getPdfEditUrlEvent().observeEvent(mEditContext.getLifecycleOwner(), url -> {
            if (StringUtils2.isEmpty(url)) {
                return;
            }
            getOrCreatePdfEditView();
            mPicEditWebView.getInjector().inject(null, mPicEditWebView.getWebView(), url);
            mPicEditWebView.getWebView().loadUrl(url);
        });
        mViewModel.getPicEditCloseEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            bringPicEditViewToFront();
        });
        mViewModel.getOcrEditShowEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            // The dialog flag is read and then reset to FALSE at once, so it applies to this one
            // showing only.
            boolean showDialog = mViewModel.getOcrShowDialog().getValue() == Boolean.TRUE;
            mViewModel.getOcrShowDialog().setValue(Boolean.FALSE);
            showOcrEditWebView(showDialog);
        });
        mViewModel.getOcrEditCloseEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> bringOcrEditViewToFront());
        /**
         * 切换图片 和 表格 词语
         */
        mViewModel.getFormatTypeLive().observe(mEditContext.getLifecycleOwner(), integer -> {
            // Formats 1, 2 and 3 all map to pager page 1, since the word page handles all of them.
            // 0 maps to page 0, and negative values leave the pager alone.
            int index = integer;
            if (mViewPager != null && index >= 0) {
                if (index >= 1) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(index);
                }
            }
            // On return to the image tab, the word page's current page index is read back from its
            // JS variable and applied to the image pager, so both tabs stay on the same page.
            if (integer == TAB_INDEX_PIC) {
                getWebVariable("window.embedRestoreWord.curPageIndex", text -> {
                    onPicTabPageChanged(text);
                });
            } else if (integer == TAB_INDEX_PDF) {
                getOrCreatePdfEditView();
            }
        });

        mViewModel.getWebPageLoaded().observe(mEditContext.getLifecycleOwner(), loaded -> {
            if (mWordTabSkeletonPage == null) {
                return;
            }
            // The skeleton fades over 150 ms and the listener, given this window, removes it at
            // the end. The success stat is sent only while the skeleton is not yet GONE.
            if (loaded && mWordTabSkeletonPage.getVisibility() != View.GONE) {
                mWordTabSkeletonPage.animate().alpha(0).setDuration(150).start();
                mWordTabSkeletonPage.animate().setListener(new HideOnAnimationEndListener(this));
                if (mEditContext.getPageController() != null) {
                    mEditContext.getPageController().statWebLoadResult(mEditContext.getBizId(), true);
                }
            }
        });
        mViewModel.getBottomToastEvent().observeEvent(mEditContext.getLifecycleOwner(),
                toast -> {
                    // An empty message fades out the current toast instead of showing a blank one.
                    if (TextUtils.isEmpty(toast)) {
                        mBottomToastView.fadeOut();
                    } else {
                        mBottomToastView.showToast(toast);
                    }
                }
        );
        mViewModel.getCenterToastEvent().observeEvent(mEditContext.getLifecycleOwner(),
                toast -> {
                    if (TextUtils.isEmpty(toast)) {
                        mCenterToastView.fadeOut();
                    } else {
                        mCenterToastView.showToast(toast);
                    }
                }
        );
        // Opens the level-2 panel for the tab's action, creating it on first use. The first panel
        // ever shown appears at once, and later ones fade up over 300 ms. The other panels and the
        // filter panel hide, the AI edit entry is turned off, and the preview action bar and the
        // banner move 36dp down.
        mViewModel.getPanelState().observeEvent(mEditContext.getLifecycleOwner(),
                toast -> {
                    boolean animate = true;
                    if (toast == null || toast.getSubItems() == null) {
                        return;
                    }
                    List<Level2BottomPanel.ItemData> list = toast.getSubItems();
                    if (list != null) {
                        Level2BottomPanel panel = mLevel2BottomPanelMap.get(toast.getAction());
                        if (panel == null) {
                            panel = createLevel2BottomPanel();
                            mLevel2BottomPanelMap.put(toast.getAction(), panel);
                        }
                        panel.setItems(list, toast.getAction());
                        if (mFirstShowShowPanel) {
                            animate = false;
                            mFirstShowShowPanel = false;
                            panel.setAlpha(1);
                            panel.setTranslationY(0);
                        } else {
                            mSwitchToLevel2AnimRunning = true;
                            panel.animate().cancel();
                            panel.animate().alpha(1).translationY(0).setListener(null).setDuration(300).start();
                            panel.animate().setListener(new CyleRioWindowAnimatorListener(this));
                        }
                        panel.setVisibility(View.VISIBLE);
                        // 隐藏其他的 面板
                        hideOtherLevel2Panels(panel);
                        panel.setAiEditEntryVisible(false);
                        int translateY = DimenUtil.dpToPx(36f);
                        hideFilterSelectView(translateY);
                        if (animate) {
                            mPreviewActionBar.animate().cancel();
                            mPreviewActionBar.animate().translationY(translateY).setDuration(300).start();
                        } else {
                            mPreviewActionBar.setTranslationY(translateY);
                        }
                        mBannerView.animate().cancel();
                        mBannerView.animate().translationY(translateY).setDuration(300).start();
                    }
                });
        mViewModel.getShowSuggestPanelEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> updateSuggestPanel());
        // New suggest items are drawn at once only while the suggest tab is selected; otherwise
        // they wait until updateSuggestPanel next runs.
        mViewModel.getBottomPanelItems().observe(mEditContext.getLifecycleOwner(), list -> {
            if (mToolBar.getSelectTabItem() == ToolTabItemEnum.ITEM_SUGGEST) {
                updateSuggestPanel();
            }
            // The suggest items' stat is reported where they are built (CyleRioToolViewModel).
        });
        mViewModel.getFilterPanelEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> {
            // Runs only when the filter panel is not already visible and no switch is running, so
            // a burst of filter events starts a single switch. The bars return to offset 0 because
            // the filter panel sits at its rest position.
            if ((mFilterSelectView == null || mFilterSelectView.getVisibility() != View.VISIBLE) && !mSwitchToFilterAnimRunning) {
                mSwitchToFilterAnimRunning = true;
                hideOtherLevel2Panels(null);
                if (mFilterSelectView != null) {
                    if (mFilterSelectView.getVisibility() != View.VISIBLE) {
                        mFilterSelectView.animate().cancel();
                        // setListener(null) removes the hide listener that hideFilterSelectView
                        // left on the animator; without it the panel would turn INVISIBLE when
                        // this show animation ends.
                        mFilterSelectView.animate().alpha(1).translationY(0).setListener(null).setDuration(300).start();
                        mFilterSelectView.setVisibility(View.VISIBLE);
                    }
                }
                mPreviewActionBar.animate().cancel();
                mPreviewActionBar.animate().translationY(0).setDuration(300).start();
                mBannerView.animate().cancel();
                mBannerView.animate().translationY(0).setDuration(300).start();
            }
        });

        // The OCR guide shows once at setup when the flag is TRUE. Auto-crop is turned off first,
        // and the guide is then marked as shown.
        if (mViewModel.getShowOcrGuide().getValue() == Boolean.TRUE) {
            mEditContext.setAutoCrop(false);
            OCREditGuideView guideView = new OCREditGuideView(getContext(), mEditContext);
            guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPopLayer.setPopView(guideView);
            mPopLayer.show();
            OcrEditConfig.markGuideShown();
        }

        mViewModel.getRetryStore().getProgressLiveData().observe(mEditContext.getLifecycleOwner(), data -> {
        });
        if (mCustomBottomPanel != null) {
            mCustomBottomPanel.bindViewModel(mViewModel);
        }
        // The debug overlay is created on the first non-empty text, at 200×180dp in the top right
        // corner, and is reused afterwards.
        mViewModel.getDebugLog().observe(mEditContext.getLifecycleOwner(), text -> {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (mDebugLogView == null) {
                mDebugLogView = new DebugLogView(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(200), DimenUtil.dpToPx(180));
                lp.topMargin = DimenUtil.dpToPx(50);
                lp.gravity = Gravity.RIGHT;
                getLayerContainer().addView(mDebugLogView, lp);
            }
            mDebugLogView.setText(text);
        });

        mViewModel.getHideTopBarEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> {
            if (event != null) {
                mTopBar.setVisibility(View.INVISIBLE);
            }
        });
        mViewModel.getShowTopBarEvent().observeEvent(mEditContext.getLifecycleOwner(), event -> {
            if (event != null) {
                mTopBar.setVisibility(View.VISIBLE);
            }
        });

        // A second format observer: on the image tab the export button follows the bottom row,
        // hidden while a custom bottom panel has made that row INVISIBLE; on the web tabs the
        // button is always visible.
        mViewModel.getFormatTypeLive().observe(mEditContext.getLifecycleOwner(), integer -> {
            if (integer == TAB_INDEX_PIC) {
                if (mBottomBar.getVisibility() == View.INVISIBLE) {
                    mTopBar.getBtnExport().setVisibility(View.INVISIBLE);
                } else {
                    mTopBar.getBtnExport().setVisibility(View.VISIBLE);
                }
            } else {
                mTopBar.getBtnExport().setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Evaluates the script in the word page through queue 2. Without a web view the callback gets
     * null at once, which onPicTabPageChanged treats as no change.
     */
    public void getWebVariable(String js, ValueCallback<String> callback) {
        AssertUtil.notNull(callback);
        if (mWebView != null) {
            ThreadManager.post(2, () -> mWebView.evaluateJavascript(js, callback));
        } else {
            callback.onReceiveValue(null);
        }
    }

    /**
     * Order: release the filter panel, clear the image pages, destroy the word web view and both
     * edit web views and release their JS SDK invokers, then restore the navigation bar. It relies
     * on the image tab existing, which the constructor ensures.
     */
    public void destroy() {
        if (mFilterSelectView != null) {
            mFilterSelectView.release();
        }
        mImageViewPreview.clearPages();
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mPicEditWebView != null) {
            mPicEditWebView.getWebView().destroy();
            AppWorkerHelper.release(mPicEditWebView.getJsSdkInvoker());
        }
        if (mOcrEditWebView != null) {
            mOcrEditWebView.getWebView().destroy();
            AppWorkerHelper.release(mOcrEditWebView.getJsSdkInvoker());
        }
        NavigationBarManager.getInstance().restore(mActivity);
    }

    /**
     * Not a pure query: it asks the pop layer to handle the back press, which may close it, and
     * returns whether it did.
     */
    public boolean isPopLayerShowing() {
        if (mPopLayer.handleBackPress()) {
            return true;
        } else {
            return false;
        }
    }

    public View getBannerView() {
        return mBannerView;
    }

    public View getBottomBar() {
        return mBottomBar;
    }

    @Nullable
    public StatefulPageImageView.ImageDisplayInfo getCenterImageDisplayInfo() {
        StatefulPageView pageView = mImageViewPreview.getCenterPageView();
        if (pageView instanceof StatefulPageImageView) {
            return ((StatefulPageImageView) pageView).getImageDisplayInfo();
        }
        return null;
    }

    @Override
    public Map<String, String> getExtras() {
        return mEditContext.buildBaseParams();
    }

    @Nullable
    public FilterSelectPanel getFilterSelectView() {
        return mFilterSelectView;
    }

    public ImageViewPager<PaperResultPage> getImageViewPreview() {
        return mImageViewPreview;
    }

    /**
     * Falls back to the suggest key when no tab is selected, and returns null if that tab's panel
     * was never created.
     */
    public Level2BottomPanel getLevel2BottomPanel() {
        ToolTabItemEnum item = mToolBar.getSelectTabItem();
        if (item == null) {
            item = ToolTabItemEnum.ITEM_SUGGEST;
        }
        return mLevel2BottomPanelMap.get(item);
    }

    public PicEditJsSdkInvoker getOcrJsSdkInvoker() {
        if (mOcrEditWebView != null) {
            return mOcrEditWebView.getJsSdkInvoker();
        }
        return null;
    }

    @Override
    public String getPageName() {
        return "page_visual_preview";
    }

    public FrameLayout getPreviewActionBar() {
        return mPreviewActionBar;
    }

    public CameraProcessLoadingView getProgressLoading() {
        return mProcessLoadingView;
    }

    @Override
    public String getSpm() {
        return "visual.preview";
    }

    public LinearLayout getTopBar() {
        return mTopBar;
    }

    public TranslatePanelView getTranslatePanelView() {
        return mTranslatePanelView;
    }

    public boolean isSuggestPanelSelected() {
        if (mToolBar == null) return false;
        return mToolBar.getSelectTabItem() == ToolTabItemEnum.ITEM_SUGGEST;
    }


    /**
     * The first call creates the OCR edit web view with callback id getID() + 10, so its id
     * differs from the picture edit view's getID(). It loads a prerender URL for the clicked
     * image, puts the view at the bottom of the layers and forwards box and text results to the
     * page. Later calls only forward the click; the URL is not built again.
     */
    public void prerenderOcrEditView(EditResultInfo info) {
        if (mOcrEditWebView == null) {
            mOcrEditWebView = WebViewFactory.INSTANCE.createWebView(getID() + 10, getContext(),
                    mViewModel.getOcrEditInitEvent(), mViewModel.getOcrEditSelectEvent(), mViewModel.getOcrEditCloseEvent(),
                    mViewModel.getOcrEditShowEvent(), mViewModel.getOcrEditBarShown());
            String url = getNePageRequestUrl(info);

            mOcrEditWebView.getInjector().inject(null, mOcrEditWebView.getWebView(), url);
            mOcrEditWebView.getWebView().loadUrl(url);
            getLayerContainer().addView(mOcrEditWebView.getWebView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Registered inside the creation branch, so each window has these observers only once.
            // Null results and a missing invoker are skipped.
            mViewModel.getAllBoxLive().observe(mEditContext.getLifecycleOwner(), result -> {
                if (result == null) {
                    return;
                }
                if (mOcrEditWebView.getJsSdkInvoker() != null) {
                    mOcrEditWebView.getJsSdkInvoker().pushAllBoxInfo(mOcrEditWebView.getWebView(), result);
                }
            });
            mViewModel.getTextLive().observe(mEditContext.getLifecycleOwner(), result -> {
                if (result == null) {
                    return;
                }
                if (mOcrEditWebView.getJsSdkInvoker() != null) {
                    mOcrEditWebView.getJsSdkInvoker().pushTextInfo(mOcrEditWebView.getWebView(), result);
                }
            });
        } else {
            mOcrEditWebView.getJsSdkInvoker().handleImageClick(mOcrEditWebView.getWebView(), info);
        }
    }

    /**
     * 拼装 OCR 编辑页的预渲染 URL
     *
     * @param info result
     * @return 预渲染 URL
     */
    private String getNePageRequestUrl(EditResultInfo info) {
        // Order: the CMS URL or its default, then entry forced to "camera" (replaced if present,
        // else added), then the optional host override, then the image and click parameters.
        // Example: a click at 120,340 becomes click_pos=120%2C340 after Uri.encode, and a rect of
        // 0,0,1080,1440 becomes img_pos=0%2C0%2C1080%2C1440.
        String url;
        String paramConfig = CMSService.getInstance().getParamConfig("cms_imageocr_prerender_web_url", " https://vt.app.example/blm/img-1091-1202/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&webCompass=true&compass_params=prerender:1&entry=PDFedit");
        url = paramConfig;
        if (URLUtil.hasParam(url, "entry")) {
            url = URLUtil.replaceParam(url, "entry", "camera");
        } else {
            url = URLUtil.addParam(paramConfig, "entry", "camera", true);
        }
        String host = SettingFlags.getString("camera_word_url_host", "");
        if (!TextUtils.isEmpty(host)) {
            String curHost = URLUtil.getHost(url);
            // Pattern.quote makes the current host match literally, so any dots in it do not act
            // as regex wildcards.
            String regularExpress = "http://" + Pattern.quote(curHost);
            String regularExpress2 = "https://" + Pattern.quote(curHost);
            url = url.replaceFirst(regularExpress, host);
            url = url.replaceFirst(regularExpress2, host);
        }
        // The image URL and image id are added only when non-empty. The click and version
        // parameters are always added, and has_click_data is always "false".
        if (!StringUtils2.isEmpty(info.imageUrl)) {
            url = URLUtil.addParam(url, "img_url", Uri.encode(info.imageUrl), true);
        }
        if (!StringUtils2.isEmpty(info.imageId)) {
            url = URLUtil.addParam(url, "img_id", info.imageId, true);
        }
        url = URLUtil.addParam(url, "has_click_data", "false", true);
        url = URLUtil.addParam(url, "click_pos", Uri.encode(info.clickX + "," + info.clickY), true);
        if (info.imageRect != null) {
            Rect rect = info.imageRect;
            String rectStr = rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
            url = URLUtil.addParam(url, "img_pos", Uri.encode(rectStr), true);
        }
        url = URLUtil.addParam(url, "api_version", "v3", true);
        url = URLUtil.addParam(url, "page_version", "v2", true);
        return url;
    }

    /**
     * Handles back in priority order. An open all-tools dialog is dismissed first. A top bar that
     * is INVISIBLE or sits above y 0 ends the page, through the close event when returning to the
     * camera and the back event otherwise. After that the picture/PDF edit view and then the OCR
     * edit view get a chance. Returning false lets the caller handle the press.
     */
    public boolean onBackPressed() {
        if (mAllToolsDialog != null && mAllToolsDialog.isShowing()) {
            mAllToolsDialog.dismissDialog(false);
            return true;
        }
        if (mTopBar != null && (mTopBar.getVisibility() == View.INVISIBLE || mTopBar.getY() < 0)) {
            if (Boolean.TRUE.equals(mViewModel.getReturnToCamera().getValue())) {
                mViewModel.getCloseEvent().setEvent(new CameraEventHub.StudyMainEvent());
            } else {
                mViewModel.getBackEvent().setEvent(new CameraEventHub.StudyMainEvent());
            }
            return true;
        }
        if (this.backFromPdfEdit()) {
            return true;
        }
        if (this.backFromOcrEdit()) {
            return true;
        }
        return false;
    }

    /**
     * 从 pdf webview 返回 成功返回  true  失败返回 false
     */
    private boolean backFromPdfEdit() {
        // Handles back only when the picture edit view is the topmost child of the layer
        // container. With its edit bar shown, it exits full screen. Otherwise it tells the page
        // that editing ended and sends the view to the bottom. Either way the press is consumed.
        if (mPicEditWebView == null) {
            return false;
        }
        boolean layerTop = true;
        int index = getLayerContainer().indexOfChild(mPicEditWebView.getWebView());
        boolean showEditBar = Boolean.TRUE.equals(mViewModel.getPicEditBarShown().getValue());
        if (index == getLayerContainer().getChildCount() - 1) {
            if (showEditBar) {
                mPicEditWebView.getJsSdkInvoker().handleFullscreenExit(mPicEditWebView.getWebView());
            } else {
                mPicEditWebView.getJsSdkInvoker().pushEditExit(mPicEditWebView.getWebView());
                bringPicEditViewToFront();
            }
        } else {
            layerTop = false;
        }
        return layerTop;
    }

    private boolean backFromOcrEdit() {
        if (mOcrEditWebView == null) {
            return false;
        }
        boolean layerTop = true;
        int index = getLayerContainer().indexOfChild(mOcrEditWebView.getWebView());
        boolean showEditBar = Boolean.TRUE.equals(mViewModel.getOcrEditBarShown().getValue());
        // The OCR view is treated as open when it is the topmost or the second-topmost child, so
        // it still handles back when one layer sits above it. Example: with 12 children, index 11
        // or 10 qualifies.
        if (index == getLayerContainer().getChildCount() - 1 || index == getLayerContainer().getChildCount() - 2) {
            if (showEditBar) {
                mOcrEditWebView.getJsSdkInvoker().handleFullscreenExit(mOcrEditWebView.getWebView());
            } else {
                mOcrEditWebView.getJsSdkInvoker().pushEditExit(mOcrEditWebView.getWebView());
                bringOcrEditViewToFront();
            }
        } else {
            layerTop = false;
        }
        return layerTop;
    }

    /**
     * Only level-2 panels that are visible when the window becomes active refresh their VIP icons.
     */
    public void onActive() {
        for (Level2BottomPanel panel : mLevel2BottomPanelMap.values()) {
            if (panel.getVisibility() == View.VISIBLE) {
                panel.refreshVipIcons();
            }
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // On the first draw only, step 2 is marked and the window-show stat is handed to
        // ThreadManager.execute instead of running inside the draw pass.
        if (mFirstDraw) {
            mFirstDraw = false;
            mEditContext.markStep(2);
            ThreadManager.execute(() -> PaperStats.statWindowShow(mEditContext, mEditContext.buildBaseParams()));
        }
    }

    public void showImageRegion(int imageIndex, SubsamplingScaleImageView.ImageRegion region) {
        // If setting the region throws, region.onComplete is still called so the caller's
        // completion step runs; when the center page is not an image page, neither call happens.
        try {
            StatefulPageView pageView = mImageViewPreview.getCenterPageView();
            if (pageView instanceof StatefulPageImageView) {
                ((StatefulPageImageView) pageView).setDisplayRegion(imageIndex, region);
            }
        } catch (Exception e) {
            if (region != null) {
                region.onComplete();
            }
        }
    }

    /**
     * Does nothing without a custom panel. Any type other than NULL hides the tool rows and the
     * export button as INVISIBLE, keeping their space, and remembers a visible continue-add view
     * for later. NULL restores all of them.
     */
    public void showBottomPanel(BottomPanel.Type type) {
        if (mCustomBottomPanel != null) {
            mCustomBottomPanel.setType(type);
            if (type == BottomPanel.Type.NULL) {
                mBottomBar.setVisibility(View.VISIBLE);
                mTopBar.getBtnExport().setVisibility(View.VISIBLE);
                mSubBottomBar.setVisibility(View.VISIBLE);
                if (mHideContinueView) {
                    mContinueAddView.setVisibility(View.VISIBLE);
                    mHideContinueView = false;
                }
            } else {
                mBottomBar.setVisibility(View.INVISIBLE);
                mTopBar.getBtnExport().setVisibility(View.INVISIBLE);
                mSubBottomBar.setVisibility(View.INVISIBLE);
                if (mContinueAddView != null && mContinueAddView.getVisibility() == View.VISIBLE) {
                    mHideContinueView = true;
                    mContinueAddView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Pages the session added outside a split (a widget list, or split pages the view model
     * refused): each gets a preview of its own and they are appended after the paper pages, on the
     * main thread. A page already shown is not appended again, nor one the add-more presenter holds:
     * it appends its pages itself once they are confirmed (AbstractCyleRioPresenter.onResultsReady2).
     */
    public void onPagesAdded(List<com.alrivik.feature.study.edit.result.domain.PaperPage> pages) {
        ThreadManager.post(2, () -> {
            ArrayList<PaperImagePreviewViewModel<PaperResultPage>> previews = new ArrayList<>();
            for (com.alrivik.feature.study.edit.result.domain.PaperPage page : pages) {
                if (mViewModel.findPageItem(page.getPageId()) == null && !mViewModel.isAddMorePage(page.getPageId())) {
                    PaperImagePreviewViewModel<PaperResultPage> preview = new PaperImagePreviewViewModel<>(mEditContext, mEditContext.getLifecycleOwner());
                    preview.bindPage(page);
                    previews.add(preview);
                }
            }
            mViewModel.appendPages(previews);
        });
    }

    /**
     * Same data sync as the pages observer, but without the AI edit entry refresh; the current
     * index, or 0, is kept.
     */
    public void setImageData(List<BasePreviewViewModel<PaperResultPage>> list) {
        mFirstTimeTabChange = true;
        mImageViewPreview.setPageData(list, mViewModel.getCurrentIndex().getValue() != null ? mViewModel.getCurrentIndex().getValue() : 0, mPageViewCreator);
        updateIndicatorVisibility(mViewModel.getPaperPages().size());
    }

    public void setImageIndex(int index) {
        mImageViewPreview.setImageIndex(index);
    }

    /**
     * Queues a panel task on the ThreadManager queue of the given type.
     */
    public void postPanelTask(int type, Runnable task) {
        ThreadManager.post(type, task);
    }

    /**
     * The panel data last handed over by the window manager.
     */
    public void setPanelData(PanelData data) {
        mPanelData = data;
    }

    public void setSVIPDialog(CameraSVIPHelper cameraSVIPHelper) {
        if (mFilterSelectView != null) {
            mFilterSelectView.setPurchaseDialogHelper(cameraSVIPHelper);
        }
    }

    /**
     * Creates the panel if needed. Showing proceeds when the panel is hidden or fully transparent:
     * the first panel shown appears at once, otherwise it fades up from 20dp. The bars return to
     * offset 0, the level-2 panels hide, undo/redo is hidden and the compare view moves to 12dp.
     * Hiding fades the panel down and restores undo/redo and the compare view's margin.
     */
    public void setTranslatePanelVisibility(boolean visible) {
        getOrCreateTranslatePanel();
        if (visible) {
            if (mTranslatePanelView.getVisibility() != View.VISIBLE || mTranslatePanelView.getAlpha() == 0f) {
                if (mFirstShowShowPanel) {
                    mFirstShowShowPanel = false;
                    mTranslatePanelView.setAlpha(1);
                    mTranslatePanelView.setTranslationY(0);
                } else {
                    mTranslatePanelView.animate().cancel();
                    mTranslatePanelView.setTranslationY(DimenUtil.dpToPx(20f));
                    mTranslatePanelView.setAlpha(0f);
                    mTranslatePanelView.animate().alpha(1).translationY(0).setListener(null).setDuration(300).start();
                }
                mPreviewActionBar.animate().cancel();
                mPreviewActionBar.animate().translationY(0).setDuration(300).start();
                mBannerView.animate().cancel();
                mBannerView.animate().translationY(0).setDuration(300).start();
                mTranslatePanelView.setVisibility(View.VISIBLE);
                // 隐藏二级菜单面板
                hideOtherLevel2Panels(null);
                //隐藏撤销等按钮
                if (mUndoRedoView != null) {
                    mUndoRedoView.setVisibility(View.GONE);
                }
                if (mCompareView != null && mEditContext.isEraseEnabled()) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCompareView.getLayoutParams();
                    // With undo/redo hidden, the compare view moves to the 12dp left edge. On hide
                    // it goes back to its original margin: 86dp (the 12dp margin, the 56dp
                    // undo/redo view and an 18dp gap) when export is enabled, else 12dp.
                    layoutParams.leftMargin = DimenUtil.dpToPx(12f);
                    mCompareView.setLayoutParams(layoutParams);
                    mCompareView.requestLayout();
                    mCompareView.invalidate();
                }
            }
        } else {
            if (mTranslatePanelView.getVisibility() != View.GONE) {
                mTranslatePanelView.animate().cancel();
                mTranslatePanelView.animate().setListener(new CyleRioHideListener(this));
                mTranslatePanelView.animate().alpha(0f).translationY(DimenUtil.dpToPx(20)).setDuration(300).start();
                if (mUndoRedoView != null) {
                    mUndoRedoView.setVisibility(View.VISIBLE);
                }
                if (mCompareView != null && mEditContext.isEraseEnabled()) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCompareView.getLayoutParams();
                    layoutParams.leftMargin = DimenUtil.dpToPx(mEditContext.isExportEnabled() ? 86f : 12f);
                    mCompareView.setLayoutParams(layoutParams);
                    mCompareView.requestLayout();
                    mCompareView.invalidate();
                }
            }
        }
    }

    /**
     * @param switchAnim 是否需要动画 面板的动画
     */
    public void animateBottomBarsForPanel(boolean switchAnim) {
        // The offset is 36dp (108px at density 3), or 0 when AI edit is enabled. The filter panel
        // hides toward the same offset. The preview bar jumps there directly when switchAnim is
        // false, while the banner always animates.
        int translationY = DimenUtil.dpToPx(36);
        int noOffset = DimenUtil.dpToPx(0);
        if (mViewModel.isAiEditEnabled()) {
            translationY = noOffset;
        }
        hideFilterSelectView(translationY);

        if (switchAnim) {
            mPreviewActionBar.animate().cancel();
            mPreviewActionBar.animate().translationY(translationY).setDuration(300).start();
        } else {
            mPreviewActionBar.setTranslationY(translationY);
        }
        mBannerView.animate().cancel();
        mBannerView.animate().translationY(translationY).setDuration(300).start();
    }

    public void showTranslateResult(TranslateArgs resultWrapper) {
        // Builds the panel if needed so results can be applied before it was ever shown; the panel
        // stays hidden until setTranslatePanelVisibility(true).
        getOrCreateTranslatePanel();
        mTranslatePanelView.applyTranslateArgs(resultWrapper);
    }

    /**
     * The ContainerLayer places the banner above the preview action bar, overlapping it by 15dp,
     * and the banner's visibility follows the presenter's events.
     */
    private void createAndAddPaperBannerViewTo(Context context, FrameLayout previewActionBar, ContainerLayer root) {
        mBannerView = new BannerView(context, mEditContext, mViewModel.getBannerPresenter());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        root.addAnchoredView(mBannerView.getView(), previewActionBar, layoutParams, DimenUtil.dpToPx(15));
        mBannerView.setListener(new BannerActionListener(this));
        mBannerView.refresh();
        mViewModel.getBannerPresenter().getBannerVisibility().observeEvent(mEditContext.getLifecycleOwner(), pair -> mBannerView.update(pair));
    }

    /** The mViewModel of cyleRioWindow; for the helper classes that work on it. */
    static CyleRioViewModel getViewModel(CyleRioWindow owner) {
        return owner.mViewModel;
    }

    /** The mEditContext of cyleRioWindow; for the helper classes that work on it. */
    static CyleRioContext getEditContext(CyleRioWindow owner) {
        return owner.mEditContext;
    }

    /** The mWordTabSkeletonPage of cyleRioWindow; for the helper classes that work on it. */
    static WordTabSkeletonPage getWordTabSkeletonPage(CyleRioWindow owner) {
        return owner.mWordTabSkeletonPage;
    }

    /** The mLastUploadItems of cyleRioWindow; for the helper classes that work on it. */
    static List<ToolTabItemEnum> getLastUploadItems(CyleRioWindow owner) {
        return owner.mLastUploadItems;
    }

    /** Marks the word tab page as failed to load; for the web view client. */
    static void setLoadError(CyleRioWindow owner, boolean loadError) {
        owner.mLoadError = loadError;
    }

    /** Clears the level-2 panel switch animation flag; for the panel's animator listener. */
    static void setSwitchToLevel2AnimRunning(CyleRioWindow owner, boolean running) {
        owner.mSwitchToLevel2AnimRunning = running;
    }

    /**
     * Marks the word tab page as loaded when it finished without a load error, so the skeleton
     * fades out; for the web view client.
     */
    static void handlePageFinished(CyleRioWindow owner) {
        if (!owner.mLoadError) {
            owner.mViewModel.getWebPageLoaded().setValue(Boolean.TRUE);
        }
    }

    /** Shows the 404 view over the word tab page; for the web view client. */
    static void showLoadErrorViewFor(CyleRioWindow owner) {
        owner.showLoadErrorView();
    }
}
