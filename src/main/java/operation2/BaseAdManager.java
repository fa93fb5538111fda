package operation2;

import androidx.annotation.Nullable;

import app.operation.ActionCache;

/**
 * Base of the reader's ad slot managers: each picks the next ad to show from the operation slots'
 * cached results.
 */
public abstract class BaseAdManager {

    /** The next ad to show, or null when none is due. */
    @Nullable
    public abstract Object nextAd();

    /** The cache of the operation slots' last results, shared through the operation registry. */
    protected ActionCache getActionCache() {
        return OperationRegistry.INSTANCE.getSerializer();
    }
}
