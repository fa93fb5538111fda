/*
 * Receives asset refresh results and passes each result, together with its presenter, to
 * HomePagePresenter.showRecentView; a cancelled refresh does nothing.
 */
package app.home.main;

import com.meltabex.homepage.model.asset.AssetResult;
import com.meltabex.homepage.model.asset.AssetResultCallback;

/**
 * @description: 资产刷新监听
 */
public class AssetListener implements AssetResultCallback {
    /**
     * Fixed at construction and handed to showRecentView on every result.
     */
    final HomePagePresenter presenter;

    AssetListener(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(AssetResult assetResult) {
        HomePagePresenter.showRecentView(presenter, assetResult);
    }

    @Override
    public void onCancel() {

    }
}
