/*
 * Pairs a result code with the list of AssetUiItem it produced; both fields are final, and the
 * constructor keeps the given list as is. Each getter first offers its key to the static
 * $surgeonFlag and returns the dispatched value when supported.
 */
package com.meltabex.homepage.model.asset;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.view.main.asset.AssetUiItem;

import java.util.List;

public class AssetResult {
    private static transient ISurgeon $surgeonFlag;

    private final int code;
    private final List<AssetUiItem> assets;

    public AssetResult(int code, List<AssetUiItem> assets) {
        this.code = code;
        this.assets = assets;
    }

    /**
     * May return null, since the failure results built by RefreshAssetCallback carry no list.
     */
    public List<AssetUiItem> getAssets() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return assets;
    }

    public int getCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return code;
    }

    public boolean hasAssets() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Needs all three conditions: code 0, a non-null list and at least one item.
        // RefreshAssetCallback's AssetResult(-1, null) and a code-0 result with an empty list both
        // give false.
        return code == 0 && assets != null && assets.size() > 0;
    }
}
