/*
 * Lists the UI operations a home page content view offers its presenter: showing assets, the top
 * banner, progress, toasts, dialogs and organize items. It also declares getters for its subviews,
 * so callers can drive each area of the page directly.
 */
package app.home.main;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.view.main.asset.AssetListContract;
import com.meltabex.homepage.view.main.asset.AssetListView;
import com.meltabex.homepage.view.title.TitleBar2;

import contract.DiamondAreaView;
import diamond.DiamondNaviView;
import guideassets.OrganizeAssetsGuideView;
import guidephoto.GuideView;
import page.PageContent;
import recent.RecentView;
import app.view.ViewContainer;
import app.scan.ScanImportItem;
import topbanner.TopBanner;

import java.util.List;

/**
 * @description: 首页视图契约，定义首页需要的UI操作方法。
 */
public interface HomeViewContract extends PageContent {
    /**
     * 显示资产列表
     */
    void showAssets(List<AssetItem> assets);

    /**
     * 设置顶部横幅
     */
    void setTopBanner(@Nullable SKTopBannerData topBannerData);

    /**
     * 显示加载进度条
     */
    void showProgress();

    /**
     * 隐藏加载进度条
     */
    void hideProgress();

    void showToast(String message);

    void dismissPopup();

    /**
     * Signals the view that a refresh has ended.
     */
    void onRefreshFinished();

    /**
     * The dialog type and callback are passed as int codes, along with a fromId string.
     */
    void showDialog(int dialogType, int callback, String fromId);

    void showOrganizeItems(List<ScanImportItem> items);

    /**
     * The getters from here down return the view's own subviews: the diamond area and navigation,
     * banner, recent list, recovery container, asset list, title bar, pop layer and both guide
     * views.
     */
    DiamondAreaView getDiamondMainView();

    DiamondNaviView getDiamondNaviView();

    TopBanner getTopBanner();

    RecentView getRecentView();

    ViewContainer getRecoveryView();

    /**
     * @return 资产列表视图对象
     */
    AssetListView getAssetListView();

    TitleBar2 getTitleBar();

    /**
     * Sets the presenter that drives the asset list.
     */
    void setAssetListPresenter(AssetListContract presenter);

    /**
     * 获取用于展示弹窗的容器视图
     */
    ViewGroup getPopLayer();

    GuideView getOrganizePhotoGuideView();

    OrganizeAssetsGuideView getOrganizeAssetsGuideView();
}
