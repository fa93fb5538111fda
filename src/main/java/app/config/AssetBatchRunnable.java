/*
 * Adds no behavior of its own: a final subclass whose constructor passes asset names, real types
 * and cached assets straight to its parent.
 */
package app.config;

import java.util.List;
import java.util.Set;

public final class AssetBatchRunnable extends BackupActionIconClickListener {
    public AssetBatchRunnable(final String[] assetNames, final Set realTypes, final List cachedAssets) {
        super(assetNames, realTypes, cachedAssets);
    }
}
