/*
 * Singleton whose refresh hands off to the static PlaybackRefresher.refresh. When the $surgeonFlag
 * hook supports id "1", the call is dispatched there with this instance and PlaybackRefresher is
 * skipped.
 */
package video.cloud;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

/**
 * 刷新触发入口。
 */
public final class RefreshTrigger {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final RefreshTrigger INSTANCE = new RefreshTrigger();

    public final void refresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        PlaybackRefresher.refresh();
    }
}
