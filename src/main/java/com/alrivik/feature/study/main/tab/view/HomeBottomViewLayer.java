/*
 * Builds the bottom overlay of the camera screen: a white caption and one active bottom menu view
 * pinned to the bottom edge. The caption follows the view model's title LiveData. The menu view
 * comes from a BottomMenuViewFactory. That factory is either the fixed one passed to the
 * constructor or, when that is null, whatever the view model's tab style LiveData supplies, with
 * HomeCameraMenuFactory's instance as the default. ViewCache2 keeps one view per style, so a style
 * switch hides the old view and reuses or creates the new one. applyBarMargins then sizes the
 * active menu and places the caption just above it.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.home.tab.HomeScrollTabView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.viewmodel.ChatContext2;
import util.DimenUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeBottomViewLayer extends CameraFrameLayout {
    private ThumbnailViewProvider currentMenuView;
    private BottomMenuVModel.ViewStyle currentStyle;
    @NonNull
    private final HomeBottomViewLayer.ViewCache2 viewCache;
    @Nullable
    private final BottomMenuViewFactory menuProvider;
    /**
     * Added as the first child, so menu views added later draw over it in this FrameLayout.
     */
    private TextView bottomTextView;

    public HomeBottomViewLayer(@NonNull Context context, @NonNull ChatContext2 viewContext, @Nullable BottomMenuViewFactory menuProvider) {
        super(context);
        this.viewCache = new HomeBottomViewLayer.ViewCache2();
        this.menuProvider = menuProvider;
        setClipChildren(false);
        this.bottomTextView = new TextView(this.getContext());
        this.bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)this.getContext().getResources().getDimensionPixelSize(R.dimen.dd14));
        this.bottomTextView.setTextColor(Color.WHITE);
        this.bottomTextView.setGravity(Gravity.CENTER);
        this.bottomTextView.setVisibility(View.INVISIBLE);
        this.addView(this.bottomTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A null or empty title hides the caption but keeps its last text. INVISIBLE rather than
        // GONE keeps its layout space.
        viewContext.getViewModel(BottomMenuVModel.class).getTitle().observeForever((s) -> {
            boolean empty = TextUtils.isEmpty(s);
            if (!empty) {
                this.bottomTextView.setText(s);
            }

            this.bottomTextView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        });
        if (menuProvider == null) {
            // Without a fixed provider, follow the view model and fall back to the default menu.
            viewContext.getViewModel(BottomMenuVModel.class).getTabStyle().observeForever((a) -> {
                this.showMenuView(viewContext, a == null ? HomeCameraMenuFactory.getInstance() : a);
            });
        } else {
            this.showMenuView(viewContext, menuProvider);
        }

    }

    /**
     * Works by style, not by provider. A provider whose style equals currentStyle returns at once,
     * even if it is a different factory. For example, going from style A to B adds B's view once
     * at the bottom (tab bar height), sets A's view GONE and shows B. Returning to A reuses A's
     * cached view, which is still attached.
     */
    private void showMenuView(@NonNull ChatContext2 context, @NonNull BottomMenuViewFactory menuProvider) {
        if (this.currentStyle != menuProvider.getStyle()) {
            this.currentStyle = menuProvider.getStyle();
            ThumbnailViewProvider tab = HomeBottomViewLayer.ViewCache2.getOrCreateMenuView(this.viewCache, menuProvider, this.getContext(), context);
            if (this.currentMenuView != tab) {
                // The parent check stops a cached view from being added twice, because adding a
                // view that already has a parent throws IllegalStateException.
                if (tab.getView().getParent() == null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, HomeScrollTabView.getTabBarHeight(this.getContext()));
                    lp.gravity = Gravity.BOTTOM;
                    this.addView(tab.getView(), lp);
                }

                if (this.currentMenuView != null) {
                    this.currentMenuView.getView().setVisibility(View.GONE);
                }

                tab.getView().setVisibility(View.VISIBLE);
                this.currentMenuView = tab;
            }
        }
    }

    /**
     * Fixed 100dp converted to pixels; the context argument does not affect the result.
     */
    public static int getBottomBarHeight(Context context) {
        int density = ResourceUtil.sScreenDensity;
        return DimenUtil.dpToPx(100.0F);
    }

    /**
     * Fixed 76dp converted to pixels. This is separate from HomeScrollTabView.getTabBarHeight,
     * which showMenuView uses.
     */
    public static int getTabBarHeight(Context context) {
        int density = ResourceUtil.sScreenDensity;
        return DimenUtil.dpToPx(76.0F);
    }

    /**
     * Needs both map keys, because unboxing a missing value throws NullPointerException. Also
     * needs currentMenuView to have been set by showMenuView. Example: BOTTOM_BAR_MARGIN 300 and
     * TAB_BAR_MARGIN 120 make the menu 300px tall, and the caption 120px tall with its bottom
     * 300px above the layer's bottom.
     */
    @Override
    public void applyBarMargins(Map<Object, Integer> bars) {
        super.applyBarMargins(bars);
        int bottomBar = bars.get("BOTTOM_BAR_MARGIN");
        int tabBar = bars.get("TAB_BAR_MARGIN");
        View tab = this.currentMenuView.getView();
        android.view.ViewGroup.LayoutParams tlp = tab.getLayoutParams();
        if (tlp.height != bottomBar) {
            tlp.height = bottomBar;
            tab.requestLayout();
        }

        // The cast holds because FrameLayout turns the plain LayoutParams given to addView into
        // its own margin-capable LayoutParams.
        ViewGroup.MarginLayoutParams textViewLayoutParams = (ViewGroup.MarginLayoutParams)this.bottomTextView.getLayoutParams();
        textViewLayoutParams.height = tabBar;
        if (textViewLayoutParams.bottomMargin != bottomBar) {
            textViewLayoutParams.bottomMargin = bottomBar;
            this.bottomTextView.setLayoutParams(textViewLayoutParams);
        }

    }

    /** Keeps one menu view per view style. */
    public static class ViewCache2 {
        /**
         * Keyed by style; entries are only added, never removed, so each style's view lives as
         * long as the cache.
         */
        HashMap<BottomMenuVModel.ViewStyle, ThumbnailViewProvider> viewMap = new HashMap();

        /**
         * The first request for a style calls provider.createView. Later requests with that style
         * get the cached view, even if they come from a different provider.
         */
        static ThumbnailViewProvider getOrCreateMenuView(ViewCache2 thiz, BottomMenuViewFactory provider, Context context, ChatContext2 viewContext) {
            ThumbnailViewProvider thumbnailViewProvider = thiz.viewMap.get(provider.getStyle());
            if (thumbnailViewProvider == null) {
                thumbnailViewProvider = provider.createView(context, viewContext);
                thiz.viewMap.put(provider.getStyle(), thumbnailViewProvider);
            }

            return thumbnailViewProvider;
        }
    }
}
