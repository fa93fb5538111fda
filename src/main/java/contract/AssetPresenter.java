package contract;

import com.meltabex.homepage.view.main.asset.AssetUiItem;

/**
 * What an asset item of the scan home's list tells its presenter: the item was tapped or long
 * pressed.
 */
public interface AssetPresenter {

    void onItemClick(AssetUiItem item);

    void onItemLongClick(AssetUiItem item);
}
