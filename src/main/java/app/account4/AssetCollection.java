/*
 * Combines the recycler adapter and refreshable asset roles into one generic type.
 */
package app.account4;

import com.meltabex.homepage.view.main.asset.AssetRecyclerAdapter;
import com.meltabex.homepage.view.main.asset.AssetRefreshable;

public interface AssetCollection<T> extends AssetRecyclerAdapter, AssetRefreshable {
}
