/*
 * Shows an animated loading page while a web novel chapter is fetched, and after a delay read from
 * CmsConfig (10 seconds by default) reveals retry and change-source buttons. setLoadingPageState
 * drives it: showing the page starts the Lottie animation and posts the delayed runnable, and
 * hiding it cancels both. Retry reposts the delay, while change source dispatches an action to the
 * business controller and uploads a trace on a worker thread. Page recycle, destroy and window
 * detach remove the pending runnable, and skin changes reach applyTheme through the listener
 * registered while attached.
 */
package com.uc.application.novel.readerbusiness.ui.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b60.SkinAware;

import com.airbnb.lottie.LottieProperty;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.webnovel.trace.WebNovelChangeSourceTraceUploader;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import cms.CmsConfig;

import dimen.DimenUtil;

import com.airbnb.lottie.model.KeyPath;

import reader.business.ReaderBusinessController;

public class WebNovelLoadingPageView extends ReadPageView implements SkinAware {
    private LottieAnimationViewEx loadingLottieView;
    private ImageView contentImage;
    private TextView retryButton;
    private TextView changeSourceButton;

    private ReaderBusinessController changeSourceCallback;
    private final NovelReadPresenter presenter;
    /**
     * Last state passed to setLoadingPageState. It starts false, so the first call with true takes
     * effect and repeated calls with the same value do nothing.
     */
    private boolean loadingVisible;
    /**
     * Delay in seconds before the retry zone appears, read once with a default of 10. It is turned
     * into milliseconds when posted, so 10 becomes 10000 ms.
     */
    private final int retryTimeSeconds;
    /**
     * Set by onPageDestroy and never reset, so a runnable that still runs after destroy shows
     * nothing.
     */
    private boolean destroyed;
    // Offers retry and source change once loading has lasted longer than the configured time.
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // This is a second guard beside removeCallbacks: the buttons and the exposure report
            // appear only while this page is visible and not destroyed.
            if (WebNovelLoadingPageView.this.getVisibility() == View.VISIBLE && !isDestroyed()) {
                setRetryZoneVisible(true);
                reportExposure();
            }
        }
    };

    public WebNovelLoadingPageView(Context context,
                                   ReaderBusinessController readerBusinessController,
                                   Reader reader, NovelReadPresenter readerPresenter) {
        super(context, reader);
        loadingVisible = false;
        retryTimeSeconds = CmsConfig.getIntConfig("cms_novel_loading_retry_time", 10);
        presenter = readerPresenter;
        changeSourceCallback = readerBusinessController;
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_novel_reader_web_novel_loading_view, this, true);
        loadingLottieView = findViewById(R.id.loading_lottie_view);
        loadingLottieView.setRepeatMode(ValueAnimator.RESTART);
        loadingLottieView.setRepeatCount(ValueAnimator.INFINITE);

        contentImage = findViewById(R.id.iv_loading_content);

        retryButton = findViewById(R.id.tv_retry);
        // Retry hides the buttons again and restarts the timer, so they come back if loading
        // still lasts longer than the configured time.
        retryButton.setOnClickListener(v -> {
            setRetryZoneVisible(false);
            removeCallbacks(retryRunnable);
            postDelayed(retryRunnable, retryTimeSeconds * 1000L);
            Map<String, String> argsMap = new HashMap<>();
            ReadReportHelper.addSpmParams(argsMap, "loading_page_refresh_btn", "clk");
            trackEvent("web_novel_loading_page_refresh_btn_clk", argsMap, false);
        });
        changeSourceButton = findViewById(R.id.tv_change_source);
        changeSourceButton.setOnClickListener(v -> {
            if (changeSourceCallback != null) {
                presenter.getCurrentChapterInfo();
                // The uploader, entry and book info are captured on the UI thread at click time,
                // and only the upload itself is posted to run off the UI thread.
                changeSourceCallback.dispatchAction("change_web_novel_source", null);

                WebNovelChangeSourceTraceUploader uploader = WebNovelChangeSourceTraceUploader.getInstance();
                WebNovelChangeSourceTraceUploader.Entry entry = WebNovelChangeSourceTraceUploader.Entry.LOADING_PAGE;
                ReadBookInfo info = changeSourceCallback.getReadBookInfo();
                ThreadManager.post(0,
                        () -> WebNovelChangeSourceTraceUploader.uploadChangeSourceTrace(uploader, entry, info));
            }
            // The click is reported even when no controller is set and nothing was dispatched.
            Map<String, String> argsMap = new HashMap<>();
            ReadReportHelper.addSpmParams(argsMap, "loading_page_change_url_btn", "clk");
            trackEvent("web_novel_loading_page_change_url_btn_clk", argsMap, false);
        });

        applyTheme();
    }

    /**
     * Exposure of the retry zone goes through the async path (isRealTime true), unlike the two
     * click events.
     */
    private void reportExposure() {
        Map<String, String> argsMap = new HashMap<>();
        ReadReportHelper.addSpmParams(argsMap, "loading_retry_page", "expo");
        trackEvent("page_read_loading_retry_page_expo", argsMap, true);
    }

    /**
     * Builds the stat map from the book info, adds the current chapter URL and its host when a
     * chapter exists, then adds the caller's args, which win on key clashes because they are put
     * last. Real-time events go through sendEventAsync and others through sendEvent; any exception
     * while building or sending drops the event without affecting the page.
     */
    private void trackEvent(String type, Map<String, String> argsMap, boolean isRealTime) {
        NovelReadPresenter presenter = this.presenter;
        try {
            HashMap<String, String> stringMap = new HashMap<String, String>();
            stringMap.putAll(ReaderStatUtils.buildStatParams(presenter.getBookInfo()));
            if (presenter.getCurrentChapterInfo() != null) {
                String url = presenter.getCurrentChapterInfo().getChapterUrl();
                stringMap.put("url", url);
                stringMap.put("host", ReaderStatUtils.getHostFromUrl(url));
            }
            if (argsMap != null) {
                stringMap.putAll(argsMap);
            }
            if (isRealTime) {
                ReadReportHelper.sendEventAsync(type, stringMap);
                return;
            }
            ReadReportHelper.sendEvent(type, stringMap);
        } catch (Exception e) {
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space in the layout while they are hidden.
     */
    private void setRetryZoneVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        retryButton.setVisibility(visibility);
        changeSourceButton.setVisibility(visibility);
    }

    /**
     * Same height rule as the other web novel pages: in scroll-turn mode a base height of 0 falls
     * back to the render params' page height.
     */
    @Override
    public int getPageViewHeight() {
        if (reader == null) {
            return super.getPageViewHeight();
        }
        ReaderParams readerParams = reader.getRenderParams();
        if (!reader.isScrollTurnMode() || readerParams == null) {
            return super.getPageViewHeight();
        }
        int height = super.getPageViewHeight();
        if (height == 0) {
            height = readerParams.getPageHeight();
        }
        return height;
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    /**
     * Cancels the animation and drops the Lottie view reference, so later setLoadingPageState and
     * applyTheme calls skip the animation through their null checks. The pending retry is removed
     * as well.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        if (loadingLottieView != null) {
            loadingLottieView.cancelAnimation();
            loadingLottieView = null;
        }
        removeCallbacks(retryRunnable);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        destroyed = true;
        removeCallbacks(retryRunnable);
    }

    /** True once onPageDestroy ran; the retry runnable checks it before showing the buttons. */
    private boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Only removes the pending retry; loadingVisible is left as it is.
     */
    @Override
    public void onPageRecycle() {
        super.onPageRecycle();
        removeCallbacks(retryRunnable);
    }

    /**
     * Only a change of state has any effect. In both directions the retry zone is hidden and any
     * pending timer removed, and showing then reposts it with the full delay. Hiding sets the
     * whole page GONE, cancels the animation and returns early; showing restarts the animation
     * from progress 0 unless it is already running.
     */
    public void setLoadingPageState(boolean isShowLoadingPage) {
        if (isShowLoadingPage != loadingVisible) {
            loadingVisible = isShowLoadingPage;
            int visibility = isShowLoadingPage ? VISIBLE : GONE;
            setVisibility(visibility);
            setRetryZoneVisible(false);
            removeCallbacks(retryRunnable);
            if (isShowLoadingPage) {
                postDelayed(retryRunnable, retryTimeSeconds * 1000L);
            }
            if (loadingLottieView != null) {
                if (!isShowLoadingPage) {
                    loadingLottieView.cancelAnimation();
                    return;
                }
                if (!loadingLottieView.isAnimating()) {
                    loadingLottieView.setProgress(0.0f);
                    loadingLottieView.requestPlay();
                }
            }
        }
    }

    /**
     * Reloads the animation and recolors its layers at the key paths below with SRC_ATOP filters:
     * the layer under circle gets R_CO_33 and the one under clipper gets R_CO_1. The content image
     * tint, the button text colors and the 12 dp rounded button backgrounds are taken from skin
     * resources again, so a call after a skin change refreshes each view that is still present.
     */
    @Override
    public void applyTheme() {
        if (loadingLottieView != null) {
            loadingLottieView.setAnimation("lottie/novel/webnovel/loading/data.json");
            int circleColor = getContext().getResources().getColor(R.color.R_CO_1);
            int backgroundColor = getContext().getResources().getColor(R.color.R_CO_33);
            loadingLottieView.addValueCallback(
                    new KeyPath("circle", "椭圆 1", "填充 1"),
                    LottieProperty.COLOR_FILTER, valueCallback -> new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)
            );
            loadingLottieView.addValueCallback(
                    new KeyPath("clipper", "椭圆 1", "填充 1"),
                    LottieProperty.COLOR_FILTER, valueCallback -> new PorterDuffColorFilter(circleColor, PorterDuff.Mode.SRC_ATOP)
            );
        }
        if (contentImage != null) {
            contentImage.setImageResource(R.drawable.web_novel_loading_content);
            contentImage.setColorFilter(getContext().getResources().getColor(R.color.R_CO_33));
        }
        if (retryButton != null) {
            retryButton.setTextColor(ResourceUtil.getColor("Icon_White"));
            retryButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), ResourceUtil.getColor("Icon_Black")));
        }
        if (changeSourceButton != null) {
            changeSourceButton.setTextColor(ResourceUtil.getColor("Text_Grey1"));
            changeSourceButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                    DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), ResourceUtil.getColor("Line")));
        }
    }
}
