/*
 * Builds a grid-icon snapshot from the loaded config, publishes it to CDHomeGridIconCMSModel, and
 * then signals completion through onLoaded. The snapshot always carries an empty icon list; only
 * its key string depends on the config.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class GridIconCacheLoadTask implements Function0<Unit> {

    public final Function0<Unit> onLoaded;

    public GridIconCacheLoadTask(Function0<Unit> function0) {
        this.onLoaded = function0;
    }

    @Override
    public final Unit invoke() {
        List<CDHomeGridIcon> emptyIcons = CollectionsKt.emptyList();
        Object result;
        try {
            // Any throwable from loading or key derivation leaves the key null instead of
            // aborting, so the snapshot is still published and onLoaded still runs.
            CDHomeGridIconConfig snapshot = NorbeZaGridIconConfigLoader.INSTANCE.load();
            String key = null;
            if (snapshot != null) {
                // A config whose theme switch is not 1 counts as absent: 0 gives a null key, while
                // 1 gives cacheKey(config).
                if (snapshot.getThemeSwitch() != 1) {
                    snapshot = null;
                }
                if (snapshot != null) {
                    key = CDHomeGridIconKeysKt.cacheKey(snapshot);
                }
            }
            result = key;
        } catch (Throwable th) {
            result = null;
        }
        CDHomeGridIconSnapshot fallback = new CDHomeGridIconSnapshot(1, emptyIcons, (String) result);
        String version2 = fallback.getGenerationKey();
        CDHomeGridIconCMSModel.INSTANCE.updateSnapshot(1, fallback, version2);
        this.onLoaded.invoke();
        return Unit.INSTANCE;
    }
}
