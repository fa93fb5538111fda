/*
 * Turns the pair from a refresh load, with the result code first and the AssetResponse second,
 * into an AssetResult and passes it to the RefreshQuery's callback.
 */
package com.meltabex.homepage.model.asset;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetResponse;
import com.meltabex.homepage.view.main.asset.AssetUiItem;

import java.util.List;
import java.util.Locale;

public final class RefreshAssetCallback implements ValueCallback2 {
    public final SKHomeAssetModel.RefreshQuery model;

    public RefreshAssetCallback(SKHomeAssetModel.RefreshQuery model) {
        this.model = model;
    }

    @Override
    public void onReceiveValue(Object obj) {
        Pair pair = (Pair) obj;
        model.getClass();

        Object resultCode = pair.first;
        int size = -1;
        AssetResponse response = (AssetResponse) pair.second;
        if (response != null && response.getList() != null) {
            size = response.getList().size();
        }
        String.format(Locale.CHINA, "refresh asset [page:%d size:%d] finish code:%d size:%d", 0, model.pageSize, resultCode, size);

        // The Integer code is unboxed. Code 0 converts the response list with
        // SKHomeAssetModel.toUiItems and reports AssetResult(0, items). Any other code reports
        // AssetResult(-1, null), so callers see -1 for every failure whatever code came back.
        if ((int) pair.first == 0) {
            List<AssetUiItem> items = SKHomeAssetModel.toUiItems(((AssetResponse) pair.second).getList());
            model.callback.onResult(new AssetResult(0, items));
        } else {
            model.callback.onResult(new AssetResult(-1, null));
        }
    }
}
