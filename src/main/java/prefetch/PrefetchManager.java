package prefetch;

import android.content.Context;

import com.ucweb.common.util.thread.ThreadManager;

import common.prefetch.CommonPrefetchConfigHolder;
import common.prefetch.CommonPrefetchRetryHolder;
import common.prefetch.CommonPrefetchWhiteList;

/**
 * Gets the pages' data prefetch ready at start: the prefetch config, its retry rules and the list
 * of businesses allowed to prefetch are read from the CMS (and their change listeners registered)
 * off the UI thread, so the first prefetch request of a page finds them loaded.
 */
public final class PrefetchManager {

    private static volatile boolean sInitialized;

    private PrefetchManager() {
    }

    public static void init(Context context) {
        if (sInitialized || context == null) {
            return;
        }
        sInitialized = true;
        ThreadManager.execute(() -> {
            CommonPrefetchConfigHolder.getInstance().getConfig();
            CommonPrefetchRetryHolder.getInstance().getConfig();
            // The white list loads itself on its first lookup.
            CommonPrefetchWhiteList.getInstance().isInWhiteList("");
        });
    }
}
