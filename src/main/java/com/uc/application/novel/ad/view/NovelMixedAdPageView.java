/*
 * Reader page that mixes a native banner ad with at most one promotion card, and chooses the card
 * each time the page data changes. The constructor builds a fixed tree: a RelativeLayout with the
 * ad container centered, the tip line above it, and a ConstraintLayout below it holding the
 * hot-click overlay plus the video, VIP and operate cards. setPageData starts a native ad load
 * when none is pending, then shows either the CMS operate card or one card taken from the trial-ad
 * queue. bindAdContent stores loaded content and clears the pending flag. setReaderApp should run
 * first, because the video branch calls readerApp and the trial branch may call hotClickHandler.
 */
package com.uc.application.novel.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.operate.config.CmsNovelExtendOperationConfig;
import com.uc.application.novel.operate.view.NovelOperateCardView;
import com.uc.application.novel.reader.view.NovelTTSHighlightView;
import com.uc.application.novel.readerbusiness.ad.extend.AdHotClickExtendView;
import com.uc.application.novel.readerbusiness.ad.extend.TouchDispatcher;
import com.uc.application.novel.readerbusiness.opera.trial.QuarkReadPageAdInsertEntry;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;
import com.uc.application.novel.readerbusiness.ui.pageview.NovelFeedAdPageView;
import com.uc.application.novel.vip.NovelVideoExpressCardView;
import com.uc.application.novel.vip.NovelVipExpressCardView;
import com.uc.browser.advertisement.base.model.AbsAdContent;
import com.alrivik.ui.toast.ToastManager;

import util2.BannerAdConfig;
import adconfig.AdFeatureFlags;
import ad.load.AdExtraParams;
import ad.load.AdManager2;
import app.ad.model.AdContentHelper;
import adwindow.AdWindowHelper;
import ad.clickguard.AdClickGuard;
import ad.clickguard.NovelEngineSwitch;
import cmsconfig.CmsConfigManager;
import app.braroza.VipTrialAdManager;
import novel.member.TrialDataHolder;
import app.ad.noah.NoahNativeAdLoader;
import novel.reader.layout.EmptyReaderState;
import reader.business.ReaderBusinessController;
import reader.business.ReaderWindowHost;
import novel.publishguide.ReaderUICallback;
import quark.novel.util.ScreenUtils;
import quark.novel.util.ThemeDrawables;

/**
 * 该页面适用插入QuarkReadPageAdInsertEntry广告
 */
public class NovelMixedAdPageView extends AbstractAdPageView {

    /**
     * Holds the native ad. Child 0 is its placeholder; any later children are ad views that are
     * removed on each new load.
     */
    protected NovelAdContainer adContainer;
    private NovelOperateCardView operateCardView;
    protected ConstraintLayout cardLayout;
    protected AdExtraParams adHostListener;
    protected NovelVideoExpressCardView videoCardView;
    protected NovelVipExpressCardView vipCardView;
    private RelativeLayout adLayout;
    private TouchDispatcher hotClickHandler;
    protected NovelAdTipItemView adTipView;
    /**
     * Content of the last bound ad. It is set to null when setPageData starts a new load and set
     * again by bindAdContent.
     */
    protected AbsAdContent adContent;
    private AdWindowHelper adWindowHelper;

    private ReaderBusinessController readerApp;
    /**
     * Set when setPageData receives a different object than pageData, and cleared once that data
     * has been processed.
     */
    private boolean dataChanged;


    /**
     * These flags mirror which card setPageData made visible. The hot-click callback reads them
     * through the static accessors to decide which touches the cards keep.
     */
    private boolean vipCardShown = false;
    private boolean videoCardShown = false;
    private boolean bannerShown = false;
    /**
     * True from the start of a native ad load until bindAdContent runs; while it is true,
     * setPageData starts no other load.
     */
    private boolean dataLoading;
    protected AdHotClickExtendView hotClickView;

    /**
     * Down position in view coordinates, truncated to int.
     */
    private int touchDownX;
    private int touchDownY;

    public NovelMixedAdPageView(Context context, int index, NovelTTSHighlightView.TtsHighlightCallback callback) {

        super(context, index, callback);
        adWindowHelper = new AdWindowHelper(null);
        setBackgroundColor(Color.TRANSPARENT);
        // The page width leaves 1dp on each side, e.g. a 1080px screen at density 3 gives 1080 - 6
        // = 1074px, which matches the 1dp side margins below.
        int width = (ScreenUtils.getScreenWidth() - ThemeDrawables.dpToPx(1) * 2);
        adLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, -1);
        lp.leftMargin = lp.rightMargin = ThemeDrawables.dpToPx(1);
        lp.gravity = Gravity.TOP;
        addView(adLayout, lp);
        adContainer = new NovelAdContainer(getContext());
        adContainer.setId(R.id.reader_mixed_ad_page_ad_container);
        // Added with plain ViewGroup params. RelativeLayout converts them into its own params,
        // which is why the cast on the next line works and the centering rule can be added.
        adLayout.addView(adContainer, new ViewGroup.LayoutParams(-1, BannerAdConfig.getBannerHeight()));
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainer.setLayoutParams(lp1);
        adContainer.requestLayout();

        // The tip is placed above the container by id, so the container's id must be set first.
        // Index 0 puts it before the other children. It stays INVISIBLE, still taking space, until
        // bindAdContent shows it.
        if (adTipView == null) {
            adTipView = new NovelAdTipItemView(getContext());
            adTipView.setText("支持正版阅读，广告收入将分给作者！");
            adTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-1, -2);
            lp2.leftMargin = lp2.rightMargin = BannerAdConfig.getBannerPadding();
            lp2.bottomMargin = ThemeDrawables.dpToPx(13);
            lp2.addRule(RelativeLayout.ABOVE, adContainer.getId());
            adLayout.addView(adTipView, 0, lp2);
            adTipView.setVisibility(INVISIBLE);
        }
        cardLayout = new ConstraintLayout(getContext());
        RelativeLayout.LayoutParams cardLp = new RelativeLayout.LayoutParams(-1, -2);
        cardLp.addRule(RelativeLayout.BELOW, adContainer.getId());
        cardLayout.setLayoutParams(cardLp);
        adLayout.addView(cardLayout);
        // The inherited text link is hidden and set to ignore data changes, so this page never
        // shows it.
        textLinkView.setVisibility(GONE);
        textLinkView.setIgnoreDataChanged(true);
        if (hotClickView == null) {
            hotClickView = new AdHotClickExtendView(SkinHelper.getSkinContext(getContext()), null);
            ConstraintLayout.LayoutParams lp2 = new ConstraintLayout.LayoutParams(0, 0);
            lp2.i = lp2.t = lp2.v = ConstraintLayout.LayoutParams.PARENT_ID;
            cardLayout.addView(hotClickView, lp2);
            hotClickView.setPriority(2);
            hotClickView.setCustomTouchInViewProvider(new AdHotClickExtendView.TouchInViewProvider() {
                @Override
                public boolean dispatchTouch(View v, MotionEvent ev) {
                    AdExtraParams adHostListener = NovelMixedAdPageView.this.adHostListener;
                    return false;
                }
            });
            hotClickView.setCustomCallback(new AdHotClickExtendView.CustomCallback() {
                @Override
                public boolean shouldIntercept() {
                    // Intercepts only while the parent is a NovelFeedAdPageView that is not
                    // resumed; any other parent, or no parent, never intercepts.
                    View mixedAdPageView = NovelMixedAdPageView.this;
                    if (mixedAdPageView.getParent() != null
                            && mixedAdPageView.getParent() instanceof NovelFeedAdPageView
                            && !(((NovelFeedAdPageView) mixedAdPageView.getParent())
                                .isResume())) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean consumeTouch(MotionEvent event) {
                    // Checks run in this order: video card, VIP card, operate card, then a paused
                    // feed parent; the first match returns true. Each card counts only while its
                    // flag is set, so a hidden card's old rect cannot claim touches. Raw event
                    // coordinates are tested against each card's global visible rect.
                    NovelMixedAdPageView mixedAdPageView = NovelMixedAdPageView.this;
                    if (hasVideoCard(mixedAdPageView)
                            && mixedAdPageView.isTouchInVideoCard((int) event.getRawX(), (int) event.getRawY())) {
                        return true;
                    }
                    if (hasVipCard(mixedAdPageView)
                            && mixedAdPageView.isTouchInVipCard((int) event.getRawX(), (int) event.getRawY())) {
                        return true;
                    }
                    if (isBannerShown(mixedAdPageView)
                            && mixedAdPageView.isTouchInOperateCard((int) event.getRawX(), (int) event.getRawY())) {
                        return true;
                    }
                    if (mixedAdPageView.getParent() != null
                            && mixedAdPageView.getParent() instanceof NovelFeedAdPageView
                            && !(((NovelFeedAdPageView) mixedAdPageView.getParent())
                                .isResume())) {
                        return true;
                    }
                    return false;
                }
            });
        }

        // The three cards get the same constraint fields and a 20dp top margin. Video and VIP
        // cards are wrap-content by 40dp, and the operate card is 210 by 44dp. All start GONE, and
        // each setPageData call shows at most one of them.
        if (videoCardView == null) {
            videoCardView = new NovelVideoExpressCardView(SkinHelper.getSkinContext(getContext()));
            ConstraintLayout.LayoutParams lp2 = new ConstraintLayout.LayoutParams(-2,
                    ThemeDrawables.dpToPx(40));
            lp2.i = lp2.t = lp2.v = ConstraintLayout.LayoutParams.PARENT_ID;
            lp2.topMargin = ThemeDrawables.dpToPx(20);
            lp2.leftMargin = lp2.rightMargin = BannerAdConfig.getBannerPadding();
            videoCardView.setVisibility(GONE);
            cardLayout.addView(videoCardView, lp2);
        }
        if (vipCardView == null) {
            vipCardView = new NovelVipExpressCardView(SkinHelper.getSkinContext(getContext()));
            ConstraintLayout.LayoutParams lp2 = new ConstraintLayout.LayoutParams(-2,
                    ThemeDrawables.dpToPx(40));
            lp2.i = lp2.t = lp2.v = ConstraintLayout.LayoutParams.PARENT_ID;
            lp2.topMargin = ThemeDrawables.dpToPx(20);
            lp2.leftMargin = lp2.rightMargin = BannerAdConfig.getBannerPadding();
            vipCardView.setVisibility(GONE);
            cardLayout.addView(vipCardView, lp2);
        }
        if (operateCardView == null) {
            operateCardView = new NovelOperateCardView(SkinHelper.getSkinContext(getContext()));
            ConstraintLayout.LayoutParams lp2 = new ConstraintLayout.LayoutParams(
                    ThemeDrawables.dpToPx(210),
                    ThemeDrawables.dpToPx(44));
            lp2.i = lp2.t = lp2.v = ConstraintLayout.LayoutParams.PARENT_ID;
            lp2.topMargin = ThemeDrawables.dpToPx(20);
            lp2.leftMargin = lp2.rightMargin = BannerAdConfig.getBannerPadding();
            operateCardView.setVisibility(GONE);
            cardLayout.addView(operateCardView, lp2);
        }

    }

    /**
     * Same width formula as the constructor's ad layout.
     */
    private int getAdWidth() {
        return (ScreenUtils.getScreenWidth() - ThemeDrawables.dpToPx(1) * 2);
    }

    private boolean isExpressCardShown() {
        return vipCardShown || videoCardShown;
    }

    /**
     * Always false here, so bindAdContent treats every ad as not vertical.
     */
    public boolean isBigAdView() {
        return false;
    }

    public String getAdSdkName() {
        AdContentHelper.getAbsAdModel(adContent);
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                int absX = (int) Math.abs(ev.getX() - touchDownX);
                int absY = (int) Math.abs(ev.getY() - touchDownY);
                AdContentHelper.getAbsAdModel(adContent);
                ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports the currently bound content. Between the start of a new load and bindAdContent, that
     * content is null.
     */
    public void dismissAd() {
        AdManager2.getInstance().notifyAdShow(adContent);
    }

    public boolean isVideoCardShown() {
        return videoCardShown;
    }

    public boolean isVideoPlaying() {
        if (videoCardView == null) {
            return false;
        }
        return videoCardView.triggerClick();
    }

    /**
     * The touch tests return false when the view is null. Otherwise each builds a new Rect from
     * the view's global visible rect, so the point must use the same coordinate space as
     * getGlobalVisibleRect.
     */
    public boolean isTouchInAdContainer(int viewX, int viewY) {
        if (adContainer == null) {
            return false;
        }
        Rect rect = new Rect();
        adContainer.getGlobalVisibleRect(rect);
        return rect.contains(viewX, viewY);
    }

    public boolean isTouchInHotClick(int viewX, int viewY) {
        if (hotClickView == null) {
            return false;
        }
        Rect rect = new Rect();
        hotClickView.getGlobalVisibleRect(rect);
        return rect.contains(viewX, viewY);
    }

    public boolean isTouchInVideoCard(int viewX, int viewY) {
        if (videoCardView == null) {
            return false;
        }
        Rect rect = new Rect();
        videoCardView.getGlobalVisibleRect(rect);
        return rect.contains(viewX, viewY);
    }

    public boolean isTouchInVipCard(int viewX, int viewY) {
        if (vipCardView == null) {
            return false;
        }
        Rect rect = new Rect();
        vipCardView.getGlobalVisibleRect(rect);
        return rect.contains(viewX, viewY);
    }

    public boolean isTouchInOperateCard(int viewX, int viewY) {
        if (operateCardView == null) {
            return false;
        }
        Rect rect = new Rect();
        operateCardView.getGlobalVisibleRect(rect);
        return rect.contains(viewX, viewY);
    }

    /**
     * Re-themes the container, tip and both express cards after a skin change, skipping any that
     * are null.
     */
    public void refreshChildViews() {
        if (adContainer != null) {
            adContainer.refreshBackground();
        }
        if (adTipView != null) {
            adTipView.refreshTheme();
        }
        if (vipCardView != null) {
            vipCardView.applySkin();
        }
        if (videoCardView != null) {
            videoCardView.applySkin();
        }
    }

    /**
     * These static accessors let the anonymous hot-click callback and other classes in the package
     * read or set this page's private state.
     */
    static boolean isBannerShown(NovelMixedAdPageView page) {
        return page.bannerShown;
    }

    static boolean hasVideoCard(NovelMixedAdPageView page) {
        return page.videoCardShown;
    }

    static boolean hasVipCard(NovelMixedAdPageView page) {
        return page.vipCardShown;
    }

    static void setDataLoading(NovelMixedAdPageView page, boolean b) {
        page.dataLoading = b;
    }

    /**
     * Ends the pending load and stores the content; the key parameter is not read. The tip shows
     * only for a non-big ad with a reader controller set and a novel that is not short. Because
     * isBigAdView is always false, a null readerApp or a short novel hides it. With the engine
     * switch on, a debug toast with duration value 500 states whether the ad is vertical.
     */
    static void bindAdContent(NovelMixedAdPageView page, String key,
                              AbsAdContent content) {
        page.dataLoading = false;
        page.adContent = content;
        AdContentHelper.getAbsAdModel(content);
        boolean isBigAd = page.isBigAdView();
        if (!isBigAd && page.readerApp != null && !page.readerApp.isShortNovel()) {
            page.adTipView.setVisibility(VISIBLE);
        } else {
            page.adTipView.setVisibility(GONE);
        }
        if (NovelEngineSwitch.INSTANCE.isEnabled()) {
            ToastManager.getInstance().showToast(
                    "是否属于竖版广告：" + (isBigAd ? "是" : "否"), 500);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clips to pageRect only when the page starts below the top.
        if (getPageTop() > 0) {
            canvas.clipRect(pageRect);
        }
        // Page index 0 draws nothing and keeps the transparent background set in the constructor.
        // Other pages draw the background, plus the overlay when the reader mode is not 0.
        if (pageIndex != 0) {
            drawBackground(canvas);
            if (NovelSDKEngine.getInstance().getEventService().getReaderMode() != 0) {
                drawOverlay(canvas);
            }
        }
    }

    @Override
    public void setIDalmeRiaUICallback(ReaderUICallback uiCallback) {
        super.setIDalmeRiaUICallback(uiCallback);
    }

    public void setNovelWindowUICallback(ReaderWindowHost uiCallback) {
        // Forwards to the helper that the constructor created with a null host.
        adWindowHelper.setNovelWindowUICallback(uiCallback);
    }

    @Override
    public void setPageData(EmptyReaderState data) {
        // Identity comparison. After the first run, passing the same object again leaves
        // dataChanged false, so the call returns below without reloading or re-picking cards; null
        // data also returns.
        if (data != pageData) {
            dataChanged = true;
            pageData = data;
        }
        if (pageData == null || !dataChanged) {
            return;
        }
        dataChanged = false;
        QuarkReadPageAdInsertEntry.ButtonItem videoAdItem = null;
        VipTrialData trialData = null;
        // Only one native load runs at a time. If a load is still pending, the ad area is left as
        // is, but the cards below are still chosen.
        if (!dataLoading) {
            setDataLoading(this, true);
            // Keeps child 0, the container's placeholder, and drops older ad views. For example,
            // with three children this removes views 1 and 2.
            if (adContainer.getChildCount() > 1) {
                adContainer.removeViews(1, adContainer.getChildCount() - 1);
            }
            adContainer.setContainerVisible(true);
            ViewGroup.LayoutParams vr = adContainer.getLayoutParams();
            if (vr != null) {
                vr.height = BannerAdConfig.getBannerHeight();
            }
            adContainer.setOnClickListener(null);
            AbsAdContent successContent = adContent;
            // The previous content goes to notifyAdShow before it is cleared; on the first load it
            // is null.
            AdManager2.getInstance().notifyAdShow(successContent);
            adContent = null;
            adContainer.setVisibility(VISIBLE);
            NovelMixedAdCallback callback = new NovelMixedAdCallback(this);
            ReaderBusinessController readerApp = this.readerApp;
            // The extension is cast to NoahNativeAdLoader, which throws ClassCastException if
            // getExtension returns another type.
            AdManager2 manager2 = AdManager2.getInstance();
            boolean featureEnabled = AdFeatureFlags.enabled;
            ((NoahNativeAdLoader) manager2.getExtension(true))
                    .loadNativeAd(callback, readerApp);
        }

        // When the CMS banner config is enabled, only the operate card shows. The method then
        // returns before nextAd, so no trial-ad queue item is consumed.
        CmsNovelExtendOperationConfig config =
                CmsConfigManager.getConfig("cms_novel_reader_insert_page_banner_config").getData();
        if (config != null && config.enable) {
            videoCardView.setVisibility(GONE);
            videoCardShown = false;
            vipCardView.setVisibility(GONE);
            vipCardShown = false;
            operateCardView.setVisibility(VISIBLE);
            operateCardView.setData(CmsConfigManager.getConfig("cms_novel_reader_insert_page_banner_config").getData());
            bannerShown = true;
            return;
        } else {
            operateCardView.setVisibility(GONE);
            bannerShown = false;
        }

        // One queue item is taken per data change. A VipTrialData goes to the holder; an insert
        // entry applies its anti-mistouch setting and yields its video button. If several buttons
        // have show type 2, the last one wins. Since an item is only one of the two kinds, at most
        // one of the video and VIP cards is shown.
        Object op = VipTrialAdManager.getInstance().nextAd();
        if (op != null) {
            if (op instanceof VipTrialData) {
                TrialDataHolder.getInstance().setTrialData((VipTrialData) op);
                trialData = TrialDataHolder.getInstance().getTrialData();
            } else if (op instanceof QuarkReadPageAdInsertEntry) {
                QuarkReadPageAdInsertEntry feed = (QuarkReadPageAdInsertEntry) op;
                AdClickGuard.applyAntiMistouch(feed.getAdAntiMistouch());
                for (QuarkReadPageAdInsertEntry.ButtonItem item : feed.getList()) {
                    if (item.getShowType() == 2) {
                        videoAdItem = item;
                    }
                }
            }
        }


        // readerApp must be set by this point whenever a video item exists, since isFreeNovel is
        // called on it. A novel that is not free hides the card.
        if (videoAdItem != null && readerApp.isFreeNovel()) {
            AdClickGuard.incrementInsertCounter();
            videoCardView.setData(videoAdItem);
            videoCardView.setVisibility(VISIBLE);
            videoCardView.requestLayout();
            videoCardShown = true;
        } else {
            videoCardView.setVisibility(GONE);
            videoCardShown = false;
        }

        if (trialData != null) {
            vipCardView.setData(trialData);
            // hotClickHandler is assigned only in setReaderApp, and only when the controller has a
            // view model, so this refresh depends on that.
            if (NovelEngineSwitch.INSTANCE.isEnabled()) {
                hotClickHandler.getCallback().refresh();
            }
            vipCardShown = true;
            vipCardView.setVisibility(VISIBLE);
            vipCardView.requestLayout();
        } else {
            vipCardShown = false;
            vipCardView.setVisibility(GONE);
        }
    }

    /**
     * Forwards the controller to both express cards and, when available, gives the reader core to
     * the hot-click view, which the constructor creates. The gesture handler is fetched only while
     * hotClickHandler is null, so later calls keep the first handler even if the controller
     * changes. readerApp is assigned last.
     */
    public void setReaderApp(ReaderBusinessController app) {
        if (vipCardView != null) {
            vipCardView.setReaderApp(app);
        }
        if (videoCardView != null) {
            videoCardView.setReaderApp(app);
        }
        if (app != null && app.getReader() != null && app.getReader().getReaderCore() != null) {
            hotClickView.setReader(app.getReader().getReaderCore());
        }
        if (app != null && app.getViewModel() != null && hotClickHandler == null) {
            hotClickHandler = app.getViewModel().getHotClickHandler();
            hotClickView.setAdHotClickGestureHandler(hotClickHandler);
        }
        readerApp = app;
    }
}
