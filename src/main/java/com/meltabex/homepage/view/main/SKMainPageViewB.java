/*
 * Builds the home page as a stack of full-screen layers: a title bar under the status bar, an
 * asset list that fills the space below it, a pop layer, and two loading overlays on top. The
 * list's scrolling header is a HeadView holding a vertical column of diamond area, navigation, top
 * banner, a shadowed strip, import view and three slots, handed to the list through setFooterView.
 * setPresenter hands the presenter to every child that takes a listener. showProgress and
 * dismissPopup each create one guide view on first call, and either call order with setPresenter
 * ends with the guide's listener set. showDialog, showToast and hideProgress drive the two loading
 * overlays.
 */
package com.meltabex.homepage.view.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.view.SKUILifecycleAdapterView;
import com.meltabex.homepage.view.imp.SKImportViewB;
import com.meltabex.homepage.view.main.asset.AssetListContract;
import com.meltabex.homepage.view.main.asset.AssetListView;
import com.meltabex.homepage.view.main.asset.SKAssetListView;
import com.meltabex.homepage.view.main.diamond.DiamondMainAreaView;
import com.meltabex.homepage.view.main.guide.organize.assets.SKOrganizeAssetsGuideView;
import com.meltabex.homepage.view.main.guide.organize.photo.SKOrganizePhotoGuideView;
import com.meltabex.homepage.view.main.topbanner.TopBannerView;
import com.meltabex.homepage.view.title.SKTitleBarB;
import com.meltabex.homepage.view.title.TitleBar2;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import app.util.BarHeightUtils;

import topbanner.TopBanner;
import topbanner.TopBannerImpl;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

import util.DimenUtil;
import util.ScreenUtil;

import app.home.main.HomeView;
import app.home.main.HomeViewContract;
import app.home.main.NaviActionListener;
import app.home.main.NamedItem;
import app.home.main.WindowListener;

import contract.DiamondAreaView;
import diamond.DiamondNaviView;

import app.view.ViewContainer;

import recent.RecentView;

import guidephoto.GuideView;

import guideassets.OrganizeAssetsGuideView;

import importview.ImportView;

import app.scan.ScanImportItem;

/**
 * <p>
 * HomePage View.
 */
public class SKMainPageViewB extends SKUILifecycleAdapterView implements HomeViewContract {

    /**
     * Created once in the constructor and handed out through the getters, so callers always get
     * the same instance.
     */
    private final TitleBar2 titleBar;
    private final TopBanner topBannerView;
    private final ImportView importView;
    private final AssetListView assetListView;
    private final FrameLayout photoGuideContainer;
    private final FrameLayout assetsGuideContainer;
    /**
     * Empty full-screen layer that sits above the asset list but below both loading views, exposed
     * through getPopLayer.
     */
    private final FrameLayout popLayer;
    private final CameraProcessLoadingView processLoadingView;
    private final CameraLoadingView cameraLoadingView;
    private final DiamondAreaView diamondMainView;
    private final DiamondNaviView diamondNaviView;

    /**
     * Both stay null until showProgress or dismissPopup creates them, so their getters can return
     * null before then.
     */
    private GuideView organizePhotoGuideView;
    private OrganizeAssetsGuideView organizeAssetsGuideView;

    /**
     * Null until setPresenter runs; set by casting the given WindowListener, so a listener that is
     * not a HomeView throws ClassCastException.
     */
    private HomeView presenter;

    public SKMainPageViewB(@NonNull Context context,
                           @NonNull NamedItem owner,
                           @NonNull Lifecycle lifecycle,
                           SKHomeWindowContext homeWindowContext) {
        super(context, owner, lifecycle);
        setBackgroundColor(Color.WHITE);

        int topHeaderbgColor = ResourceUtil.backgroundColor;
        // Used both as the title bar height and in the list's top margin; e.g. if dpToPx(60) gives
        // 180 and the status bar is 72 px, the list starts 252 px from the top, just under the
        // title.
        int titleHeight = DimenUtil.dpToPx(60);

        titleBar = new SKTitleBarB(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        params.topMargin = BarHeightUtils.getStatusBarHeight();
        addView(titleBar.getView(), params);

        // Holds the scrolling header content; it is given to the asset list as its footer view
        // further down, so it scrolls with the list rather than staying fixed.
        HeadView headerContainer = new HeadView(context);
        headerContainer.setBackgroundColor(Color.WHITE);
        // Children are stacked top to bottom in the order they are added here, so reordering these
        // addView calls reorders the header.
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        headerContainer.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        diamondMainView = new DiamondMainAreaView(context);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params0.bottomMargin = DimenUtil.dpToPx(10);
        frame.addView(diamondMainView.getView(), params0);

        // Fully qualified because the simple name DiamondNaviView already refers to the imported
        // diamond type used for the field.
        diamondNaviView = new com.meltabex.homepage.view.main.diamond.DiamondNaviView(context);
        LinearLayout.LayoutParams params03 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params03.bottomMargin = DimenUtil.dpToPx(8);
        frame.addView(diamondNaviView.getView(), params03);

        // The banner is later cast to TopBannerView in several places, so TopBannerImpl must
        // implement both types or those casts throw.
        topBannerView = new TopBannerImpl(context, getLifecycle(), true);
        FrameLayout.LayoutParams params01 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params01.leftMargin = DimenUtil.dpToPx(20);
        params01.rightMargin = DimenUtil.dpToPx(20);
        params01.bottomMargin = DimenUtil.dpToPx(14);
        frame.addView(((TopBannerView) topBannerView).getView(), params01);

        // The same radius rounds the strip's drawable and its shadow outline, and the strip height
        // matches it at 14 dp.
        int radius = DimenUtil.dpToPx(14);
        View bg = new View(context);
        bg.setBackgroundDrawable(ResourceUtil.createRoundDrawable(radius, radius, 0, 0, -1));
        frame.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(14)));
        // The shadow colour setters exist only from Android P, so older devices show the strip
        // with no elevation or tinted shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bg.setOutlineAmbientShadowColor(ColorUtils2.withAlpha(0.30f, 1257088));
            bg.setOutlineSpotShadowColor(ColorUtils2.withAlpha(0.30f, 1257088));
            bg.setElevation(DimenUtil.dpToPx(20));
            bg.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Read on each outline request, so the outline follows the strip's current
                    // size after layout changes.
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int bgColor = ResourceUtil.backgroundColor;
                    outline.setRoundRect(0, 0, width, height, radius);
                    // Moves the shadow-casting shape 20 dp up, so the shadow comes from a shape
                    // above the strip's own bounds.
                    outline.offset(0, -DimenUtil.dpToPx(20));
                }
            });
        }

        // Filled later through showOrganizeItems and given the presenter as listener in
        // setPresenter.
        importView = new SKImportViewB(context);
        LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        importView.getView().setBackgroundColor(Color.WHITE);
        frame.addView(importView.getView(), params02);

        // Empty slot that showProgress fills with the photo guide view.
        photoGuideContainer = new FrameLayout(context);
        frame.addView(photoGuideContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Given to the asset list through setContainer below; it sits between the two guide slots
        // in the header.
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams paramsContainer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setBackgroundColor(Color.WHITE);
        frame.addView(container, paramsContainer);

        // Empty slot that dismissPopup fills with the assets guide view.
        assetsGuideContainer = new FrameLayout(context);
        frame.addView(assetsGuideContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The list is wired with the header as footer, the extra container, a MaterialHeader
        // passed as both refresh arguments, and the banner's scroll listener, so the banner gets
        // the list's scroll events.
        assetListView = new SKAssetListView(context);
        MaterialHeader header = new MaterialHeader(context);
        header.setColorSchemeColors(new int[]{Color.BLUE});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Raw pixel padding, so it does not scale with screen density like the dp values above.
        header.setPadding(0, 15, 0, 10);
        ((SKAssetListView) assetListView).setFooterView(headerContainer);
        ((SKAssetListView) assetListView).setContainer(container);
        ((SKAssetListView) assetListView).setRefreshHeader(header, header);
        ((SKAssetListView) assetListView).getView2().setBackgroundColor(Color.WHITE);
        ((SKAssetListView) assetListView).addScrollListener(((TopBannerView) topBannerView).getScrollListener());

        // The list fills the area between the title bar and a 64 dp band kept free at the bottom.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.bottomMargin = DimenUtil.dpToPx(64);
        params2.topMargin = BarHeightUtils.getStatusBarHeight() + titleHeight;
        addView(((SKAssetListView) assetListView).getView2(), params2);

        // Later addView calls draw on top: pop layer over the list, process loading over that, and
        // camera loading topmost.
        popLayer = new FrameLayout(context);
        addView(popLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        processLoadingView = new CameraProcessLoadingView(context);
        processLoadingView.setLoadingText(ResourceUtil.getString(R.string.SKMainPageViewB_5433f910));
        // Hidden until showDialog shows it with a progress count.
        processLoadingView.setVisibility(GONE);
        addView(processLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        cameraLoadingView = new CameraLoadingView(context);
        // Hidden until showToast shows it with a message.
        cameraLoadingView.setVisibility(GONE);
        addView(cameraLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void showAssets(List<AssetItem> assets) {

    }

    /**
     * Forwards the data as given, null included, to the banner view.
     */
    @Override
    public void setTopBanner(@Nullable SKTopBannerData data) {
        ((TopBannerView) topBannerView).setData(data);
    }

    /**
     * Creates the photo guide once, hidden, in its slot; removeAllViews clears the slot first, and
     * later calls do nothing because the field is set. The listener is attached here only if a
     * presenter exists; otherwise setPresenter attaches it.
     */
    @Override
    public void showProgress() {
        if (organizePhotoGuideView == null) {
            photoGuideContainer.removeAllViews();
            organizePhotoGuideView = new SKOrganizePhotoGuideView(getContent().getContext());
            organizePhotoGuideView.getView().setVisibility(GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            photoGuideContainer.addView(organizePhotoGuideView.getView(), params);
            if (presenter != null) {
                organizePhotoGuideView.setListener(presenter);
            }
        }
    }

    @Override
    public void hideProgress() {
        // Hides both overlays whichever one was shown, so one call clears showToast and showDialog
        // alike.
        cameraLoadingView.hideLoading();
        processLoadingView.hideLoading();
    }

    @Override
    public void onRefreshFinished() {

    }

    @Override
    public void showToast(String content) {
        // Shows the text in the full-screen camera loading overlay, which stays until hideProgress
        // rather than timing out.
        cameraLoadingView.setLoadingText(content);
        cameraLoadingView.showLoading();
    }

    @Override
    public AssetListView getAssetListView() {
        return assetListView;
    }

    @Override
    public View getContent() {
        // The page itself is its content, so getContent().getContext() is the constructor's
        // context.
        return this;
    }

    @Override
    public DiamondAreaView getDiamondMainView() {
        return diamondMainView;
    }

    @Override
    public DiamondNaviView getDiamondNaviView() {
        return diamondNaviView;
    }

    @Override
    public OrganizeAssetsGuideView getOrganizeAssetsGuideView() {
        return organizeAssetsGuideView;
    }

    @Override
    public GuideView getOrganizePhotoGuideView() {
        return organizePhotoGuideView;
    }

    @Override
    public RecentView getRecentView() {
        return null;
    }

    @Override
    public ViewContainer getRecoveryView() {
        return null;
    }

    @Override
    public TitleBar2 getTitleBar() {
        return titleBar;
    }

    @Override
    public TopBanner getTopBanner() {
        return topBannerView;
    }

    @Override
    public void showOrganizeItems(List<ScanImportItem> organizeItems) {
        importView.setData(organizeItems);
    }

    /**
     * Same lazy pattern as showProgress but for the assets guide: one hidden instance in its slot,
     * with the listener set only if the presenter is already known.
     */
    @Override
    public void dismissPopup() {
        if (organizeAssetsGuideView == null) {
            assetsGuideContainer.removeAllViews();
            organizeAssetsGuideView = new SKOrganizeAssetsGuideView(getContent().getContext());
            organizeAssetsGuideView.getView().setVisibility(GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            assetsGuideContainer.addView(organizeAssetsGuideView.getView(), params);
            if (presenter != null) {
                organizeAssetsGuideView.setListener(presenter);
            }
        }
    }

    /**
     * Requires the list to be an SKAssetListView, which the constructor guarantees.
     */
    @Override
    public void setAssetListPresenter(AssetListContract presenter) {
        ((SKAssetListView) assetListView).setPresenter(presenter);
    }

    public void setNaviItemClickListener(NaviActionListener listener) {

    }

    @Override
    public void setPresenter(WindowListener presenter) {
        // Stored first so the guide views created later can pick up the same presenter.
        this.presenter = (HomeView) presenter;
        titleBar.setListener(this.presenter);
        importView.setListener(this.presenter);
        ((TopBannerView) topBannerView).setListener(this.presenter);
        // Guides not created yet are skipped here and receive the presenter when they are created.
        if (organizePhotoGuideView != null) {
            organizePhotoGuideView.setListener(this.presenter);
        }
        if (organizeAssetsGuideView != null) {
            organizeAssetsGuideView.setListener(this.presenter);
        }
    }

    @Override
    public void showDialog(int maxProgress, int currentCount, String title) {
        // The maximum is set before the current count; e.g. showDialog(10, 3, title) shows 3 of 10
        // with the title as text.
        processLoadingView.setProgressMax(maxProgress);
        processLoadingView.setProgress(currentCount);
        processLoadingView.setLoadingText(title);
        processLoadingView.showLoading();
    }

    @Override
    public FrameLayout getPopLayer() {
        return popLayer;
    }

    /**
     * Adds nothing to a plain FrameLayout; each override only calls super. It is the root of the
     * header handed to the asset list.
     */
    public static class HeadView extends FrameLayout {

        public HeadView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A GridView whose measured height is limited to the screen width.
     */
    public static class BugfixGridView extends GridView {

        public BugfixGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Replaces the parent's height spec with AT_MOST screen width, so with a 1080 px wide
            // screen the grid is at most 1080 px tall whatever room the parent offers.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(), MeasureSpec.AT_MOST));
        }
    }
}
