/*
 * Shows the tag square: a header image drawn behind the status bar and a TagSquareTabPage laid out
 * under it, both built with a skinned context. Whenever the isCommunityTagSquareGenderShow config
 * is off, the current user's gender menu preferences are reset before the tab page is built. The
 * tab page loads all its pages in dispatchCreate, resumes and pauses its current page along with
 * the window, and is released on destroy. The subscription empty state is an inner provider that
 * adds a button, and applyTheme swaps the header image for day or night and restyles that button.
 */
package com.uc.application.novel.community;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.HeaderLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.tag.square.tab.TagSquareTabPage;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import lifecycle.DataMap;
import quark.novel.util.SkinImageUtils;
import app.config3.ConfigReader;
import locator.ServiceLocator;
import template.TemplateDecorateView;

/**
 *
 * 标签广场窗口
 */
public class NovelTagSquareWindow extends AbsCommunityWindow implements TemplateDecorateView {

    private final TagSquareTabPage tabPage;
    private ImageWidget backgroundImage;

    private final EmptySubscriptionStateView emptyStateView;

    public NovelTagSquareWindow(@NonNull Context context, WindowManager2 windowManager, DataMap params) {
        // The base receives the skin-wrapped context instead of the raw one.
        super(SkinImageUtils.getSkinContext(context), windowManager, params);
        setStatusBarShow(false);
        backgroundImage = new ImageWidget(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height is the status bar height plus 116dp; for example, a 72px status bar at density
        // 3.0 gives 72 + 348 = 420px.
        int imgHeight = AndroidUtils.getStatusBarHeight(getContext()) + DensityUtils.dpToPx(getContext(), 116.0f);
        // The image spans the full width and sits behind the status bar.
        FrameLayout.LayoutParams imgLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imgHeight);
        addLayer(backgroundImage, imgLayoutParam);

        // Defaults to false when the key is missing, which also triggers the reset below.
        boolean isGenderConfigValid = ConfigReader.getBoolean("isCommunityTagSquareGenderShow", false);
        if (!isGenderConfigValid) {
            // Each key ends with the current user id, so the reset touches only this user's
            // entries in the SpTagSquareGender preferences.
            String hasShowGenderMenuKey = "getHasShowGenderMenuKey_"+ ServiceLocator.getService(AccountManagerApi.class).getUserId();
            String genderMenuChosenValueKey = "getGenderMenuChosenValueKey_"+ ServiceLocator.getService(AccountManagerApi.class).getUserId();
            String genderChosenNameValueKey = "getGenderChosenNameValueKey_"+ ServiceLocator.getService(AccountManagerApi.class).getUserId();

            // All three values are rewritten on each construction while the config is off: menu
            // not shown, chosen value 3, chosen name "全部".
            SharedPrefsUtil.putBoolean("SpTagSquareGender", hasShowGenderMenuKey, false);
            SharedPrefsUtil.putInt("SpTagSquareGender", genderMenuChosenValueKey, 3);
            SharedPrefsUtil.putString("SpTagSquareGender", genderChosenNameValueKey, "全部");
        }
        // Created before the tab page, which receives it as its empty-state view; the closing
        // applyTheme call also needs it to be non-null.
        emptyStateView = new EmptySubscriptionStateView();
        // This window is passed as the page's TemplateDecorateView, which supplies its header and
        // footer loading layouts.
        tabPage = new TagSquareTabPage(getContext(), new NovelEmptyViewProvider(), emptyStateView, this, params);
        tabPage.setUiCallback(new NovelTagSquareTabCallback(this));

        FrameLayout.LayoutParams tabHolderParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the status bar height, so the tabs start below the status bar
        // while the header image still shows behind it.
        tabHolderParam.topMargin = AndroidUtils.getStatusBarHeight(getContext());
        addLayer(tabPage, tabHolderParam);
        // Runs last, once backgroundImage and emptyStateView both exist.
        applyTheme();
    }

    public static void requestRefreshPage(NovelTagSquareWindow window) {
        // A refresh request finishes the window instead of reloading its content.
        window.refreshPage();
    }

    static TagSquareTabPage getTabPage(NovelTagSquareWindow window) {
        return window.tabPage;
    }

    @Override
    protected String getStatPageName() {
        return "page_tag_list";
    }

    @Override
    protected String getReachPageName() {
        return "TagSquare";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabPage != null) {
            tabPage.release();
        }
    }

    @NonNull
    @Override
    public LoadingLayout createFooterLoadingLayout(@NonNull Context context) {
        return new FooterLoadingLayout(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabPage != null) {
            tabPage.resumeCurrentPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tabPage != null) {
            tabPage.pauseCurrentPage();
        }
    }

    @CallSuper
    @Override
    protected void dispatchCreate() {
        super.dispatchCreate();
        if (tabPage != null) {
            // Pages load after the base create dispatch, not in the constructor.
            tabPage.loadAllPages();
        }
    }

    @NonNull
    @Override
    public LoadingLayout createHeaderLoadingLayout(@NonNull Context context) {
        return new HeaderLoadingLayout(context);
    }

    class EmptySubscriptionStateView extends NovelEmptyViewProvider {
        /**
         * Null until createEmptyView runs; refreshButtonStyle checks for that.
         */
        private TextView recommendButton;

        /** The window this empty view belongs to (its click listener switches that window's tab). */
        NovelTagSquareWindow getWindow() {
            return NovelTagSquareWindow.this;
        }

        @NonNull
        @Override
        public View createEmptyView(@NonNull Context context, String hint, float textSizeDp) {
            // The hint passed in is ignored and replaced by fixed text; the returned view must be
            // a LinearLayout for the cast below.
            View view = super.createEmptyView(context, "还没订阅任何标签，去推荐里看看吧。", textSizeDp);
            recommendButton = new TextView(context);
            recommendButton.setText("去推荐看看");
            recommendButton.setGravity(Gravity.CENTER);
            // 12dp is converted to pixels and applied with COMPLEX_UNIT_PX, so the system font
            // scale does not enlarge it again.
            recommendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
            // The button is 84dp by 30dp with 20dp of space above it; its click listener receives
            // this provider, which exposes the window through getWindow.
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(context,84), DensityUtils.dpToPx(context, 30));
            margin.topMargin = DensityUtils.dpToPx(context, 20);
            recommendButton.setLayoutParams(margin);
            recommendButton.setOnClickListener(new TagSquareRecommendClickListener(this));
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.addView(recommendButton);
            // Styled right away so a new button matches the current theme.
            refreshButtonStyle();
            return view;
        }

        public void refreshButtonStyle() {
            if (recommendButton != null) {
                Context windowContext = NovelTagSquareWindow.this.getContext();
                // Colours come from the window's context, not from the context given to
                // createEmptyView.
                recommendButton.setTextColor(windowContext.getResources().getColor(R.color.CO25));
                int round = DensityUtils.dpToPx(windowContext, 8);
                // All four corners share the same 8dp radius.
                recommendButton.setBackground(SkinHelper.createRoundRectDrawable(windowContext.getResources().getColor(R.color.CO10),
                        round, round, round, round));
            }
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (SkinHelper.isDarkContext(getContext())) {
            backgroundImage.setImageUrl("https://cdn.example/novel/tag_square_top_bg_night.png");
        } else {
            backgroundImage.setImageUrl("https://cdn.example/novel/tag_square_top_bg_day.png");
        }
        // Restyles the recommend button on each theme change; it does nothing until the button
        // exists.
        emptyStateView.refreshButtonStyle();
    }

    private void refreshPage() {
        finishWindow(true);
    }
}
