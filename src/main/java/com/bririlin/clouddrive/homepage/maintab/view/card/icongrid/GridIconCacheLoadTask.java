package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Publishes a status-1 snapshot with no icons and a key derived from the cached manifest, then
 * runs onLoaded.
 */
public final class GridIconCacheLoadTask implements Function0 {

    public final Function0 onLoaded;

    public GridIconCacheLoadTask(Function0 function0) {
        this.onLoaded = function0;
    }

    @Override
    public final Object invoke() {
        List<CDHomeGridIcon> emptyIcons = CollectionsKt.emptyList();
        Object result;
        try {
            CachedManifest snapshot = NorbeZaGridIconConfigLoader.INSTANCE.load();
            String key = null;
            if (snapshot != null) {
                // A manifest with any status other than 1 is treated like no manifest and gives a
                // null key.
                if (snapshot.getStatus() != 1) {
                    snapshot = null;
                }
                if (snapshot != null) {
                    key = CDHomeGridIconKeys.buildKey(snapshot);
                }
            }
            result = Result.constructor_impl(key);
        } catch (Throwable th) {
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        // A thrown load or key error also collapses to a null key, so the snapshot is still
        // published and onLoaded still runs.
        if (Result.isFailure_impl(result)) {
            result = null;
        }
        CDHomeGridIconSnapshot fallback = new CDHomeGridIconSnapshot(1, emptyIcons, (String) result);
        String version2 = fallback.getVersion();
        CDHomeGridIconCMSModel.updateSnapshot$default(CDHomeGridIconCMSModel.INSTANCE, 1, fallback, version2, null, false, 8, null);
        this.onLoaded.invoke();
        return Unit.INSTANCE;
    }
}
