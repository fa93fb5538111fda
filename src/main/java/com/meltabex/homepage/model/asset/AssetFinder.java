/*
 * Returns the first AssetUiItem in list order whose item matches either the given fid or the given
 * local fid.
 */
package com.meltabex.homepage.model.asset;

import android.text.TextUtils;

import com.meltabex.homepage.view.main.asset.AssetUiItem;

import java.util.List;

public final class AssetFinder {


    public static AssetUiItem findAsset(String fid, String localFid, List<AssetUiItem> list) {
        // A null or empty list gives null without looking at the ids.
        if (list == null || list.isEmpty()) {
            return null;
        }
        // An empty fid or localFid turns that kind of match off, so both empty always gives null.
        // Because the loop returns on the first hit, an earlier item matching only localFid wins
        // over a later item matching fid.
        for (AssetUiItem item : list) {
            if (!TextUtils.isEmpty(fid) && TextUtils.equals(item.getItem().getFid(), fid)) {
                return item;
            }

            if (!TextUtils.isEmpty(localFid) && TextUtils.equals(item.getItem().getLocalFid(), localFid)) {
                return item;
            }
        }
        return null;
    }
}
