/*
 * Adapts asset-load callbacks to the home page presenter: a loaded asset is handed, with the
 * owning presenter, to the presenter's static showRecentAsset, and a cancel leaves the presenter
 * untouched.
 */
package app.homepage;

import com.meltabex.homepage.model.asset.AssetInfo;
import com.meltabex.homepage.model.asset.AssetLoadCallback;

public class AssetChangeListener implements AssetLoadCallback {
    final HomePagePresenter owner;

    AssetChangeListener(HomePagePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onAssetLoaded(AssetInfo asset) {
        HomePagePresenter.showRecentAsset(owner, asset);
    }

    @Override
    public void onCancel() {
    }
}
