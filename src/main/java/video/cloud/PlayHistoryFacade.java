/*
 * Singleton front for play-history reporting: report passes the record unchanged to
 * PlayHistoryDispatcher. If the $surgeonFlag hook supports id "1", the call is dispatched there
 * with this instance and the record, and returns early.
 */
package video.cloud;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 播放历史上报入口。
 */
public final class PlayHistoryFacade {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final PlayHistoryFacade INSTANCE = new PlayHistoryFacade();

    public final void report(@Nullable CDPlayHistoryRecord record) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, record});
            return;
        }
        PlayHistoryDispatcher.dispatch(record);
    }
}
