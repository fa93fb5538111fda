/*
 * Opens NovelHistoryWindow through NovelRouter with a DataMap that sets filter_type to 115 and
 * forces dark mode, unless a hot patch takes the call. This static method is the class's only
 * entry point.
 */
package app.novel;

import lifecycle.DataMap;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.framework.router.NovelRouter;
import com.alrivik.feature.readingcenter.history.NovelHistoryWindow;

public final class NovelHistoryLauncher {
    private static transient ISurgeon $surgeonFlag;

    public static final void openNovelHistory() {
        // Hot-patch hook: an installed patch takes over this call.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[0]);
            return;
        }
        DataMap dataMap = new DataMap();
        dataMap.putInt("filter_type", 115);
        dataMap.putBoolean("isForceDarkMode", true);
        NovelRouter.openWindow(NovelHistoryWindow.class, dataMap);
    }

}
