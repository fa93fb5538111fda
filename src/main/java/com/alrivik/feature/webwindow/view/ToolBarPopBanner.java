/*
 * Builds a bottom-anchored popup banner for the web window toolbar from a config object. The
 * constructor sizes a shadow layer and an inflated card, fills the title, subtitle, two buttons, a
 * smart-entry row and a pointing arrow from config fields, and wires click handlers that report to
 * the listener held in pageStore and dismiss the banner. When showLoading is set, the right button
 * is replaced by a looping Lottie animation, and a posted dismissTask closes the banner after
 * loadingDelay milliseconds unless cancelDismissTask removes it first. After a width change,
 * onSizeChanged recomputes the arrow's left margin from the smart toolbar and writes it back into
 * the config, which getScalePivotX also reads.
 */
package com.alrivik.feature.webwindow.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieWrapperView;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.common.util.ui.ViewHelper;

import appcontext.AppContextHolder;
import arrowutil.ToolbarArrowHelper;
import glidemodule.GlideRequestBuilder;
import util.StringUtils2;
import dimen.DimenUtils;

public class ToolBarPopBanner extends BasePopupBanner {

    /**
     * A single shared instance, so cancelDismissTask can remove exactly the post made by the
     * right-button handler. It dismisses, stops the looping animation, then reports that loading
     * finished. loadingView is null unless the config asked for loading, hence the check.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
            if (loadingView != null) {
                loadingView.stopAnimation();
            }
            if (pageStore != null) {
                pageStore.onLoadingFinish();
            }
        }
    };

    /**
     * Public fields with defaults; the color defaults are resolved from theme colors when the
     * config is constructed. createBanner builds the banner from this config, and the overridden
     * setters return this so calls can be chained.
     */
    public static class ToolBarPopBannerConfig extends PopupBannerBase {
        public int titleColor = ResourceUtil.getColor("Text_Black");
        public int subtitleColor = ResourceUtil.getColor("Text_Grey2");
        public int rightTextColor = ResourceUtil.getColor("White_Constant");
        public int rightBgColor = ResourceUtil.getColor("Button_Blue");
        public int leftTextColor = ResourceUtil.getColor("Text_Black");
        public int leftBgColor = ResourceUtil.getColor("Button_Grey");
        public int smartColor = ResourceUtil.getColor("Text_Black");
        public int arrowColor = ResourceUtil.getColor("OnPage_Bg_White");
        /**
         * A value of 0 means no tint: the constructor applies a color filter to the close icon
         * only when this is non-zero.
         */
        public int closeColor = 0;
        public String title;
        public String subtitle;
        public String rightText;
        public String leftText;
        public String smartText;
        public String imageUrl;

        public boolean showLoading;
        public int loadingTextColor = ResourceUtil.getColor("Quark_Blue");
        public String lottieAsset = "lottie/toast/plugin_loading";
        /**
         * Milliseconds between the right-button tap and the automatic dismiss while loading is
         * shown.
         */
        public long loadingDelay = 1500L;
        public boolean hideSmartIcon;

        public ToolBarPopBannerConfig() {
        }

        @Override
        public BasePopupBanner createBanner(Context context) {
            return new ToolBarPopBanner(context, this);
        }

        @Override
        public PopupBannerBase setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        @Override
        public PopupBannerBase setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @Override
        public PopupBannerBase setArrowVisible(boolean arrowVisible) {
            this.arrowVisible = arrowVisible;
            return this;
        }

        @Override
        public PopupBannerBase setSmartToolbar(SmartToolboxToolbar smartToolbar) {
            this.smartToolbar = smartToolbar;
            return this;
        }
    }

    /**
     * The constructor keeps the config so the handlers, the pivot getters and onSizeChanged read
     * the same object; onSizeChanged writes leftMargin back into it.
     */
    ToolBarPopBannerConfig config;

    private LottieWrapperView loadingView;
    private LinearLayout loadingLayout;
    private ImageView closeImage;
    private TextView titleText;
    private TextView rightButton;
    private TextView leftButton;
    private ImageView arrowImage;

    public ToolBarPopBanner(@NonNull Context context, ToolBarPopBannerConfig config) {
        super(context, config);
        this.config = config;
        // realWidth is the screen width capped at 375dp. The inner card is 40dp narrower and 48dp
        // shorter than the shadow layer, so with the 135dp height it is 87dp tall, and with 109dp
        // it is 61dp tall.
        final int screenWidth = ScreenHelper.INSTANCE.getScreenWidth();
        int maxWidth = DimenUtils.dpToPx(375f);
        final int paddingWidth = DimenUtils.dpToPx(40f);
        final int paddingHeight = DimenUtils.dpToPx(48f);
        int height = DimenUtils.dpToPx(109f);
        // The taller 135dp height is used when any of right text, left text or subtitle is
        // non-empty. A banner with only a title and smart row stays at 109dp.
        if (!StringUtils2.isEmpty(config.rightText) || !StringUtils2.isEmpty(config.leftText) || !StringUtils2.isEmpty(config.subtitle)) {
            height = DimenUtils.dpToPx(135f);
        }
        final int realWidth = Math.min(screenWidth, maxWidth);
        //布局-main
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        // The container spans the full width and sits 30dp above the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = DimenUtils.dpToPx(30f);
        addView(container, layoutParams);
        //阴影
        RelativeLayout backLayout = new RelativeLayout(getContext());
        android.widget.RelativeLayout.LayoutParams shadowLayoutParams = new android.widget.RelativeLayout.LayoutParams(realWidth, height);
        backLayout.setBackground(ResourceUtil.getDrawableById(ResourceUtil.isDayMode() ? R.drawable.common_shadow_bg :
                R.drawable.common_shadow_bg_night));
        // The shadow layer is right-aligned, so on screens wider than 375dp the banner hugs the
        // right edge and leaves a gap on the left.
        shadowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(backLayout, shadowLayoutParams);
        //布局-banner
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_pop_banner, null);
        view.setId(View.generateViewId());
        // A remote background image is loaded only in day mode. Otherwise the card gets a 12dp
        // rounded rectangle filled with arrowColor, so the card and the arrow share one color.
        if (StringUtils2.isNotEmpty(config.imageUrl) && ResourceUtil.isDayMode()) {
            ((GlideRequestBuilder) Glide.with(AppContextHolder.getAppContext())).asDrawable().load(config.imageUrl).into(new BannerBackgroundTarget(this, view));
        } else {
            int radius = DimenUtils.dpToPx(12f);
            Drawable roundRectDrawable = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, config.arrowColor);
            view.setBackground(roundRectDrawable);
        }
        // Setting a click listener makes the card clickable, so taps on its empty areas are
        // consumed by the card instead of reaching the views behind it.
        view.setOnClickListener(ToolBarPopBanner::consumeClick);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(realWidth - paddingWidth, height - paddingHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        backLayout.addView(view, lp);

        closeImage = view.findViewById(R.id.close_imageView);
        closeImage.setImageDrawable(ResourceUtil.getDrawable("popups_close_gray.png"));
        if (config.closeColor != 0) {
            closeImage.setColorFilter(config.closeColor);
        }

        titleText = view.findViewById(R.id.title_textView);
        titleText.setText(config.title);
        titleText.setTextColor(config.titleColor);
        TextView contentText = view.findViewById(R.id.subtitle_textView);
        contentText.setText(config.subtitle);
        contentText.setTextColor(config.subtitleColor);
        rightButton = view.findViewById(R.id.right_btn);
        rightButton.setTextColor(config.rightTextColor);
        if (StringUtils2.isEmpty(config.rightText)) {
            // INVISIBLE rather than GONE, so the hidden button still takes its space and the other
            // views keep their positions.
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setText(config.rightText);
            rightButton.setVisibility(View.VISIBLE);
        }
        int radiu = DimenUtils.dpToPx(6f);
        rightButton.setBackground(ResourceUtil.getRoundRectDrawable(radiu, radiu, radiu, radiu, config.rightBgColor));
        leftButton = view.findViewById(R.id.left_btn);
        leftButton.setTextColor(config.leftTextColor);
        if (!TextUtils.isEmpty(config.leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(config.leftText);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
        }
        int radius = DimenUtils.dpToPx(6f);
        leftButton.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, config.leftBgColor));
        View smartLayout = view.findViewById(R.id.smart_layout);
        int radius1 = DimenUtils.dpToPx(6f);
        ViewHelper.setRoundCorners(smartLayout, radius1, radius1, radius1, radius1);
        ImageView smartIcon = view.findViewById(R.id.smart_icon);
        smartIcon.setImageDrawable(ResourceUtil.getDrawable("popups_banner_smart_icon.png"));
        smartIcon.setColorFilter(config.smartColor);
        TextView smartTextView = view.findViewById(R.id.smart_textView);
        smartTextView.setTextColor(config.smartColor);
        if (StringUtils2.isNotEmpty(config.smartText)) {
            smartTextView.setText(config.smartText);
        }
        // GONE removes the icon from layout, unlike the INVISIBLE buttons above.
        if (config.hideSmartIcon) {
            smartIcon.setVisibility(GONE);
        }
        // The smart row notifies the listener first, then dismisses.
        smartLayout.setOnClickListener(v -> {
            if (pageStore != null) {
                pageStore.onSmartClick();
            }
            dismiss();
        });
        //箭头
        arrowImage = new ImageView(getContext());
        arrowImage.setVisibility(config.arrowVisible ? VISIBLE : GONE);
        android.widget.RelativeLayout.LayoutParams arrowLayoutParam = new android.widget.RelativeLayout.LayoutParams(DimenUtils.dpToPx(12.0f), DimenUtils.dpToPx(6.0f));
        arrowImage.setImageDrawable(ResourceUtil.getDrawable("popups_arrow.png"));
        arrowImage.setColorFilter(config.arrowColor);
        arrowLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        arrowLayoutParam.leftMargin = config.leftMargin;
        arrowLayoutParam.bottomMargin = DimenUtils.dpToPx(19.0f);
        container.addView(arrowImage, arrowLayoutParam);
        // The loading views are looked up only here, so without showLoading both loadingView and
        // loadingLayout stay null. The animation is stopped and cleared before the new asset is
        // set, and infinite repeat keeps it looping until dismissTask stops it.
        if (config.showLoading) {
            loadingLayout = view.findViewById(R.id.loading_layout);
            loadingView = view.findViewById(R.id.loading);
            TextView loadingTextView = view.findViewById(R.id.loading_text);
            loadingTextView.setTextColor(config.loadingTextColor);
            loadingView.stopAnimation();
            loadingView.setImageDrawable(null);
            loadingView.setAnimationAsset(config.lottieAsset, false);
            loadingView.setMaxProgress(1f);
            loadingView.setRepeatCount(ValueAnimator.INFINITE);
        }
        // dismissType is set before dismiss() so the close reason is already recorded when dismissal
        // runs.
        closeImage.setOnClickListener((v) -> {
            if (pageStore != null) {
                pageStore.onClose();
            }
            dismissType = WebPopupsBanner.DismissType.CLOSE_BTN;
            dismiss();
        });

        // The listener is notified first. With loading, the button is hidden with GONE, so it
        // cannot be tapped again, and the loading row plays. dismissTask is posted on the UI
        // thread, so with the default 1500 the banner closes 1.5 seconds after the tap. Without
        // loading, the banner dismisses at once.
        rightButton.setOnClickListener((v) -> {
            if (pageStore != null) {
                pageStore.onRightClick();
            }
            if (this.config.showLoading) {
                if (loadingView == null) {
                    return;
                }
                rightButton.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingView.playAnimation(0L, 0L);
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, dismissTask, this.config.loadingDelay);
            } else {
                dismiss();
            }
        });

        // Unlike the right button, this handler dismisses before notifying the listener.
        leftButton.setOnClickListener((v) -> {
            dismiss();
            if (pageStore != null) {
                pageStore.onLeftClick();
            }
        });
    }

    /**
     * A static no-op, used only as the card's click listener.
     */
    public static void consumeClick(View view) {
        // 空操作
    }

    @Override
    public int getScalePivotX() {
        // The pivot X is the arrow's current left margin, the same value the arrow is laid out
        // with.
        return config.leftMargin;
    }

    @Override
    public int getScalePivotY() {
        // A fixed 114dp, independent of the 109dp or 135dp banner height chosen in the
        // constructor.
        return DimenUtils.dpToPx(114f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The recalculation runs only when the width actually changes and the arrow is visible. It
        // is posted 100 ms later on the UI thread rather than run inside this callback. Storing
        // the result in config.leftMargin keeps getScalePivotX in step with the arrow.
        if (w != oldw && arrowImage.getVisibility() == VISIBLE) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                //宽度变化后重新计算箭头的左边距
                config.leftMargin = ToolbarArrowHelper.getArrowLeftMargin(config.smartToolbar);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
                layoutParams.leftMargin = config.leftMargin;
                arrowImage.setLayoutParams(layoutParams);
            }, 100L);
        }
    }

    @Override
    public void setPopupsClick(BannerListener pageStore) {
        // Every handler null-checks this listener, so until it is set, clicks only dismiss or
        // start the loading sequence, with no callbacks.
        this.pageStore = pageStore;
    }

    @Override
    protected void cancelDismissTask() {
        // Removing the pending task also skips everything it would do: the automatic dismiss,
        // stopping the animation and the onLoadingFinish callback.
        ThreadManager.removeRunnable(dismissTask);
    }

}
