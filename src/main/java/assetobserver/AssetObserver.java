package assetobserver;

import com.veltatix.editor.common.asset.bean.AssetInfo;

/** Told when a downloadable editor asset (its download state or data) has changed. */
public interface AssetObserver {

    void onAssetChanged(AssetInfo asset);
}
