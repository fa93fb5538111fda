/*
 * Describes the home page main view that a presenter drives. It renders the top banner, the asset
 * list, imported assets, the title, the loading state and messages. It also exposes each sub-view
 * through a getter so callers can wire them one by one. As a page component it takes its asset
 * list presenter through a setter rather than creating one.
 */
package app.homepage;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.organize.SimilarAssetsView;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.meltabex.homepage.model.imp.SKImportData;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.view.main.asset.AssetListPresenter;
import com.meltabex.homepage.view.main.asset.AssetListView;
import com.meltabex.homepage.view.title.TitleBarView;

import java.util.List;

import diamond.DiamondMainView;
import diamond.DiamondNaviView;
import page.PageComponent;
import photoguide.PhotoGuideView;
import recent.RecentView;
import recoverycard.RecoveryView;
import topbanner.TopBannerView;

public interface HomeMainView extends PageComponent {
    /**
     * The banner data may be null, as the annotation allows.
     */
    void showTopBanner(@Nullable SKTopBannerData data);

    void showAssets(List<AssetItem> items);

    void showLoading();

    void hideLoading();

    void refreshList();

    void showTitle(String title);

    AssetListView getAssetListView();

    DiamondMainView getDiamondMainView();

    DiamondNaviView getDiamondNaviView();

    SimilarAssetsView getOrganizeAssetsGuideView();

    PhotoGuideView getOrganizePhotoGuideView();

    RecentView getRecentView();

    RecoveryView getRecoveryView();

    TitleBarView getTitleBar();

    ViewGroup getPopLayer();

    TopBannerView getTopBanner();

    void showImportedAssets(List<SKImportData> data);

    void hideMainView();

    void setAssetListPresenter(AssetListPresenter presenter);

    void showMessage(int msgType, int level, String message);
}
