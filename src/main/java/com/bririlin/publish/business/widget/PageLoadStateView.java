/*
 * Builds a vertical page frame padded below the status bar. It has an optional 50dp title bar with
 * a back icon, and a content area that stacks a loading view and an error view. The nested
 * WebLoadError lays out a centred image, a failure message and a rounded refresh button, and takes
 * its colours from ThemeDrawables in refreshTheme. The outer constructor themes the loading view,
 * the error view and the back icon once, unless the $surgeonFlag hook takes over that step. Both
 * state views start GONE, so the content area shows neither until something changes their
 * visibility.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.compass.widget.WebLoadingView;

import quark.novel.util.ThemeDrawables;

import helper.StatusBarHelper;

public class PageLoadStateView extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;

    private FrameLayout titleBarContainer;
    private FrameLayout contentContainer;
    private WebLoadingView loadingView;
    private WebLoadError errorView;

    /**
     * Shows the title bar by default.
     */
    public PageLoadStateView(@NonNull Context context) {
        this(context, true);
    }

    public PageLoadStateView(@NonNull Context context, boolean hasTitleBar) {
        super(context);

        // Top padding equal to the status bar height keeps the title bar and content from drawing
        // beneath the status bar.
        this.setPadding(0, StatusBarHelper.getStatusBarHeight(getContext()), 0, 0);
        this.setOrientation(LinearLayout.VERTICAL);
        // Title Bar.
        FrameLayout titleBar = new FrameLayout(getContext());
        ImageView backView = new ImageView(getContext());
        backView.setOnClickListener(v -> {
        });
        backView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The back icon is a 24dp square, vertically centred and 15dp from the left edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeDrawables.dpToPx(24), ThemeDrawables.dpToPx(24));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeDrawables.dpToPx(15);
        int titleBarHeight = ThemeDrawables.dpToPx(50);
        // The icon always goes into the title bar, but only the bar itself depends on hasTitleBar.
        // Without it, the bar and icon exist but are never attached.
        titleBar.addView(backView, params);
        if (hasTitleBar) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
            layoutParams.gravity = Gravity.TOP;
            this.addView(titleBar, layoutParams);
        }

        // Content
        contentContainer = new FrameLayout(getContext());
        // The content fills the space under the title bar.
        addView(contentContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The loading and error views both fill the content area and overlap. Only the one made
        // visible will cover the page.
        loadingView = new WebLoadingView(getContext(), false);
        contentContainer.addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingView.setVisibility(View.GONE);
        errorView = new WebLoadError(getContext());
        contentContainer.addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorView.setVisibility(View.GONE);
        errorView.setRefreshClickListener(v -> {
        });
        // Apply theme colors and icons.
        ISurgeon surgeon = $surgeonFlag;
        // When the hook takes id 1, none of the three theme steps below run locally, so the back
        // icon gets no drawable here.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            loadingView.updateTheme();
            errorView.refreshTheme();
            // The back arrow asset, tinted with the default_gray80 theme colour.
            backView.setImageDrawable(ThemeDrawables.getTintedDrawable("icon_qk_title_back.png", "default_gray80"));
        }
    }

    /**
     * The listener is only passed to the hook. Without hook support for id 4, the call has no
     * effect.
     */
    public void setListener(LoadStateListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, listener});
        }
    }

    /**
     * Marker interface with no methods.
     */
    public interface LoadStateListener {
    }

    /**
     * An error panel: a vertical column centred in the frame, holding the image, message and
     * button, each centred horizontally.
     */
    public static class WebLoadError extends FrameLayout {
        private static transient ISurgeon $surgeonFlag;

        private ImageView errorImage;
        private final TextView errorMessageView;
        private final TextView refreshButton;

        public WebLoadError(@NonNull Context context) {
            super(context);
            LinearLayout contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // WRAP_CONTENT with CENTER gravity keeps the column in the middle of the frame
            // whatever its size.
            LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            addView(contentLayout, layoutParam);

            errorImage = new ImageView(getContext());
            errorImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A 120dp square slot. CENTER_INSIDE scales a larger icon down to fit without cropping
            // and never scales a smaller one up.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ThemeDrawables.dpToPx(120), ThemeDrawables.dpToPx(120));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.addView(errorImage, params);

            errorMessageView = new TextView(getContext());
            errorMessageView.setText("加载失败，请刷新重试");
            errorMessageView.setIncludeFontPadding(false);
            // The size is in dip, so it ignores the user's font scale, unlike sp.
            errorMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            LinearLayout.LayoutParams messageParams =
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            messageParams.gravity = Gravity.CENTER_HORIZONTAL;
            messageParams.topMargin = ThemeDrawables.dpToPx(16);
            contentLayout.addView(
                    errorMessageView, messageParams);

            refreshButton = new TextView(getContext());
            refreshButton.setGravity(Gravity.CENTER);
            refreshButton.setText("刷新页面");
            refreshButton.setIncludeFontPadding(false);
            refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            // A fixed 126 by 40dp box. The 20dp corner radius set in refreshTheme is half its
            // height, which gives fully round ends.
            LinearLayout.LayoutParams buttonParams =
                    new LinearLayout.LayoutParams(ThemeDrawables.dpToPx(126), ThemeDrawables.dpToPx(40));
            buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
            buttonParams.topMargin = ThemeDrawables.dpToPx(24);
            contentLayout.addView(
                    refreshButton, buttonParams);
        }

        /**
         * Reads the theme colours at the moment of the call, so they stay fixed until it is called
         * again. It relies on the child views created in the constructor.
         */
        public void refreshTheme() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
                return;
            }
            errorMessageView.setTextColor(ThemeDrawables.getThemeColor("default_gray25"));
            refreshButton.setTextColor(ThemeDrawables.getThemeColor("default_button_white"));
            // 20dp on every corner. With the 40dp button height, this makes semicircular ends.
            int rd = ThemeDrawables.dpToPx(20);
            refreshButton.setBackground(ThemeDrawables.createRoundRect(rd, rd, rd, rd, ThemeDrawables.getThemeColor("default_themecolor")));
            errorImage.setImageDrawable(ThemeDrawables.getTintedDrawable("icon_qk_net_err.png", "default_gray25"));
        }

        /**
         * Replaces any earlier click listener on the refresh button.
         */
        public void setRefreshClickListener(final View.OnClickListener listener) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, listener});
                return;
            }
            refreshButton.setOnClickListener(listener);
        }
    }
}
