/*
 * Full-size overlay that holds the translate banner row at the bottom, an optional tip bubble and
 * a float panel. Scrolling, reported through onProgress, slides the banner off to the right and
 * shows the float panel, and scrolling back or tapping the panel brings the banner in again. The
 * isOnScreen and isAnimating flags keep these swaps from overlapping. The presenter arrives
 * through setPresenter, and NormalViewNewStyle reaches it through getPresenter. The bubble is
 * shown only up to a CMS-set number of times, counted in PreferenceStore.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.view.WebPopupView.PopupCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;
import mvp.Presenter;
import fv2.PreferenceStore;
import sniff.SniffStat;
import util.DimenUtil;

public class PageTranslateBanner extends FrameLayout implements PageTranslateBannerView {
    /**
     * Read once from a dimension resource when the class loads; onProgress needs a scroll offset
     * past it in either direction.
     */
    private final static int scrollThreshold = (int) ResourceUtil.getDimension(R.dimen.page_translate_banner_scroll_threshold);
    private PageTranslateBannerCallback presenter;
    private Contract.View webView;
    private String url;

    private NormalViewNewStyle normalView;
    private PageTranslateFloatPanel floatPanel;

    private RelativeLayout rootLayout;
    /**
     * How long the tip bubble stays up, in ms; it is 5000 unless CMS sets it when the bubble is
     * built.
     */
    private int displayTime = 5 * 1000;
    /**
     * Null when the tip is switched off or has already been shown enough times; every bubble
     * method checks for that.
     */
    private FrameLayout bubbleView;
    private TextView bubbleText;

    /**
     * isOnScreen says whether the banner or the float panel is showing; isAnimating blocks
     * onProgress until the current swap animation ends.
     */
    private boolean isOnScreen = true;
    private boolean isAnimating = false;

    /** Lets the normal view reach the banner it belongs to. */
    class BannerCallback implements NormalViewNewStyle.NormalViewCallback {
        final PageTranslateBanner owner = PageTranslateBanner.this;
    }

    public PageTranslateBanner(Context context, Contract.View webView, String url) {
        super(context);
        this.webView = webView;
        this.url = url;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        rootLayout = new RelativeLayout(getContext());
        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        normalView = new NormalViewNewStyle(getContext());
        // Stays invisible until slideInFromBottom sets alpha to 1.
        normalView.setAlpha(0);
        normalView.setCallback(new BannerCallback());
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(normalView, lp1);

        // The bubble is built only while the switch is on (default true) and the stored show count
        // is below the CMS limit (default 5). A count of 4 builds it; a count of 5 leaves
        // bubbleView null.
        if (CmsConfig.getBoolean("cms_auto_translate_switch", true)) {
            int showCount = CmsConfig.getInt("cms_auto_translate_tip_display_count", 5);
            int count = PreferenceStore.getInt("translate_tip_show_count", 0);
            if (count < showCount) {
                displayTime = CmsConfig.getInt("cms_auto_translate_tip_display_time", 5000);
                // 小气泡
                bubbleView = new FrameLayout(getContext());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(96), DimenUtil.dpToPx(26));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.bottomMargin = DimenUtil.dpToPx(50);
                bubbleView.setBackground(ResourceUtil.getDrawableById(R.drawable.bg_translate_bar_bubble));
                rootLayout.addView(bubbleView, lp);

                bubbleText = new TextView(getContext());
                bubbleText.setText(ResourceUtil.getString(R.string.text_web_auto_translate_click));
                bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
                bubbleText.setGravity(Gravity.CENTER_HORIZONTAL);
                bubbleText.setTextColor(ResourceUtil.getColorById(R.color.white));
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, -2);
                flp.topMargin = DimenUtil.dpToPx(4);
                bubbleView.addView(bubbleText, flp);

                // Hidden until showBubbleView makes it visible.
                bubbleView.setVisibility(GONE);
            }
        }

        floatPanel = new PageTranslateFloatPanel(getContext());
        // Tapping the float panel brings the banner back. The flags are set first so onProgress
        // ignores scrolling, and slideInFromRight clears isAnimating when it ends.
        floatPanel.setOnClick(v -> {
            isAnimating = true;
            isOnScreen = true;
            floatPanel.hideWithAnim(this::slideInFromRight);
            SniffStat.statFloatPanelClick(true);
        });
        // Added after rootLayout, so the panel is drawn on top of the banner.
        addView(floatPanel);
    }

    /**
     * Static accessors that NormalViewNewStyle.onClick uses to reach the presenter and hide the
     * bubble.
     */
    static PageTranslateBannerCallback getPresenter(PageTranslateBanner banner) {
        return banner.presenter;
    }

    static void hideBubble(PageTranslateBanner banner) {
        View view = banner.bubbleView;
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The cast requires the presenter to also be a PageTranslateBannerCallback.
        this.presenter = (PageTranslateBannerCallback) presenter;
    }

    @Override
    public void setSrcLanguageText(String srcLanguageText) {
        normalView.setSrcLanguageText(srcLanguageText);
    }

    @Override
    public void setTgtLanguageText(String tgtLanguageText) {
        normalView.setTgtLanguageText(tgtLanguageText);
    }

    @Override
    public void setTranslateBtnText(String translateBtnText) {
        normalView.setTranslateText(translateBtnText);
    }

    @Override
    public void setCallback(PopupCallback callback) {

    }

    @Override
    public NormalViewNewStyle getNormalView() {
        return normalView;
    }

    @Override
    public void onProgress(float offset) {
        // Scroll offsets are ignored while a swap runs, so a steady scroll cannot start a second
        // one.
        if (isAnimating) {
            return;
        }
        // With threshold t, an offset below -t hides the banner if it is showing, and an offset
        // above t brings it back if it is hidden. Anything in between does nothing.
        if (offset < -scrollThreshold) {
            if (isOnScreen) {
                isAnimating = true;
                isOnScreen = false;
                floatPanel.cancelAnim();
                if (bubbleView != null) {
                    bubbleView.setVisibility(GONE);
                }
                // Shows the float panel and clears isAnimating when that ends; it is handed to
                // ChatEntryManager, the listener of the slide-out below.
                Runnable runnable = () -> floatPanel.showWithAnim(() -> isAnimating = false);
                // Moves the banner one full width to the right over 500 ms, out of view.
                normalView.animate()
                        .translationX(getMeasuredWidth())
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(500)
                        .setListener(new ChatEntryManager(this, runnable))
                        .start();
            }
        } else if (offset > scrollThreshold) {
            if (!isOnScreen) {
                isAnimating = true;
                isOnScreen = true;
                floatPanel.cancelAnim();
                // slideInFromRight is handed to hideWithAnim as its follow-up, and it clears
                // isAnimating at its end.
                floatPanel.hideWithAnim(this::slideInFromRight);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onThemeChanged() {
        normalView.onThemeChanged();
        floatPanel.onThemeChanged();
    }

    @Override
    public boolean isLockVerticalDrag() {
        return false;
    }

    /**
     * Starts one banner height below its resting place and fully opaque, then rises to 0 in 300
     * ms; onEnd, if not null, runs when it ends.
     */
    public void slideInFromBottom(Runnable onEnd) {
        normalView.setTranslationY(normalView.getMeasuredHeight());
        normalView.setAlpha(1);
        // Cancelling first stops any running move before this one takes over the view's shared
        // animator.
        normalView.animate().cancel();
        normalView.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                })
                .setDuration(300)
                .start();
    }

    /**
     * Starts one full width to the right and slides to 0 in 500 ms. At the end it clears
     * isAnimating and logs a banner-show stat with the current and stored urls.
     */
    public void slideInFromRight() {
        normalView.setTranslationX(getMeasuredWidth());
        normalView.animate().cancel();
        normalView.animate().translationX(0)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isAnimating = false;
                        SniffStat.statBannerShow(webView.getUrl(), url);
                    }
                })
                .setDuration(500)
                .start();
    }

    /**
     * Sinks by its own height in 300 ms; the banner stays attached, so CommonStatParams removes it
     * in onEnd.
     */
    public void slideOut(Runnable onEnd) {
        normalView.animate().cancel();
        normalView.animate().translationY(normalView.getMeasuredHeight())
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                })
                .setDuration(300)
                .start();
    }

    /**
     * Shows the bubble only if it exists and is hidden, and adds one to the stored show count each
     * time (2 becomes 3). It hides the bubble again after displayTime ms.
     */
    public void showBubbleView() {
        if (bubbleView != null && bubbleView.getVisibility() == GONE) {
            bubbleView.setVisibility(VISIBLE);
            PreferenceStore.putInt("translate_tip_show_count", PreferenceStore.getInt("translate_tip_show_count", 0) + 1);
            ThreadManager.postDelayed(2, () -> bubbleView.setVisibility(GONE), displayTime);
        }
    }

    public void showLoading() {
        normalView.showLoading();
    }

    public void hideLoading() {
        normalView.hideLoading();
    }
}
